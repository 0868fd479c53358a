package com.dorderix.supads.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rm.piceditor.R;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.activity.BaseActivity;

/**
 * About: the app's icon, name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.about_title)).setTypeface(AppConfig.typefaceBold);
        ((TextView) findViewById(R.id.about_version)).setText(AppConfig.appName + " " + AppConfig.appVersionName);
        findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
