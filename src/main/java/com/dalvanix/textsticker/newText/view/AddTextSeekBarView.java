/*
 * Wraps a NumberSeekBar with an icon and passes every progress change, from the user or from code,
 * to a single ProgressListener as a raw int. setEnable shows or hides the clickArea frame and dims
 * the container, but it does not disable the bar. Every setter uses a child found in initView, so
 * the layout must be inflated before any of them runs.
 */
package com.dalvanix.textsticker.newText.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import midatix.github.com.base_libs.view.NumberSeekBar;
import com.dalvanix.textsticker.R;

public class AddTextSeekBarView extends RelativeLayout {

    public FrameLayout clickArea;
    ProgressListener progressListener;
    private ImageView icon;
    private NumberSeekBar seekBar;
    private LinearLayout container;

    public AddTextSeekBarView(Context context) {
        super(context);
        initView(context);
    }

    public AddTextSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.text_seekbar_view, this);
        icon = (ImageView) findViewById(R.id.text_seekbarview_icon);
        seekBar = (NumberSeekBar) findViewById(R.id.text_seekbarview);
        container = (LinearLayout) findViewById(R.id.text_seekbar_contianer);
        clickArea = (FrameLayout) findViewById(R.id.click_fl);
        // The fromUser flag and the start and stop tracking events are dropped, so a listener
        // cannot tell a drag apart from a setProgress call.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // With no listener, changes are simply lost; this is the case during the reset
                // that AddTextAdjustView runs before it attaches its listeners.
                if (progressListener != null) {
                    progressListener.onValueChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void setProgressDrawable(int id) {
        seekBar.setProgressDrawable(getResources().getDrawable(id));
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setSeekbarMax(int max) {
        seekBar.setMax(max);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setOnSeekBarChangeListener(ProgressListener progress) {
        progressListener = progress;
    }

    /**
     * Only the look and the clickArea visibility change, while the SeekBar keeps its enabled
     * state. For example, false shows clickArea and sets alpha 0.5.
     */
    public void setEnable(boolean enable) {
        clickArea.setVisibility(enable ? View.GONE : View.VISIBLE);
        container.setAlpha(enable ? 1.0f : 0.5f);
    }

    interface ProgressListener {
        void onValueChanged(int progress);
    }

}
