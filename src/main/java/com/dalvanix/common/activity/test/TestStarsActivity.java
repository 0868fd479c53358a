package com.dalvanix.common.activity.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import midatix.github.com.base_libs.Utils.AppConfig;

/**
 * Debug screen: the star particles that the pro screen shows.
 */
public class TestStarsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        AppConfig.startParticleEffect(this);
    }
}
