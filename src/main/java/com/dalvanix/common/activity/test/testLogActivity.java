/*
 * Shows a text file from the picture folder in a scrolling view, read once when the screen opens.
 */
package com.dalvanix.common.activity.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.download.ResourceDownloader;

/**
 * Debug screen: the log file that the debug screen's "delete log" removes.
 */
public class testLogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView logView = new TextView(this);
        // The text is read at creation, so the screen does not show later writes until it is
        // opened again.
        logView.setText(AppConfig.readTextFile(ResourceDownloader.pictureDir + "/rmImage//.log"));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(logView);
        setContentView(scrollView);
    }
}
