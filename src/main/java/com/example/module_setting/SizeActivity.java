/*
 * Lets the user pick one of three output sizes with radio buttons. Two parallel arrays tie each
 * button id to its pixel size. On open, each button is labelled with its size, and the button
 * matching the saved value is checked, with AppConfig.fullSize as the default. Every change of the
 * checked button writes both the number and its label text to PrefUtils.
 */
package com.example.module_setting;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.activity.BaseActivity;

/**
 * Output size: the longest side of saved pictures. The choice is kept in PrefUtils (OUTSIZE_INT,
 * and its label under OUTSIZE) and checked again when the screen is opened.
 */
public class SizeActivity extends BaseActivity {
    /**
     * Must keep the same length and order as SIZES, because index i pairs a button with its size.
     */
    private static final int[] SIZE_IDS = {R.id.size_small, R.id.size_medium, R.id.size_large};
    private static final int[] SIZES = {AppConfig.halfSize, AppConfig.seventyPercentSize, AppConfig.fullSize};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_size);
        ((TextView) findViewById(R.id.size_title)).setTypeface(AppConfig.typefaceBold);
        findViewById(R.id.size_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RadioGroup group = findViewById(R.id.size_group);
        // A saved value that matches none of the three sizes leaves every button unchecked.
        int saved = PrefUtils.getPrefInt(this, PrefUtils.PrefKey.OUTSIZE_INT, AppConfig.fullSize);
        for (int i = 0; i < SIZE_IDS.length; i++) {
            RadioButton button = findViewById(SIZE_IDS[i]);
            button.setText(getString(R.string.size_px, SIZES[i]));
            // The saved choice is restored before the listener is attached, so restoring it writes
            // nothing back.
            button.setChecked(SIZES[i] == saved);
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is -1 when the group is cleared; -1 matches no id, so nothing is
                // saved.
                for (int i = 0; i < SIZE_IDS.length; i++) {
                    if (SIZE_IDS[i] == checkedId) {
                        PrefUtils.setPrefInt(SizeActivity.this, PrefUtils.PrefKey.OUTSIZE_INT, SIZES[i]);
                        PrefUtils.setPrefString(SizeActivity.this, PrefUtils.PrefKey.OUTSIZE, getString(R.string.size_px, SIZES[i]));
                    }
                }
            }
        });
    }
}
