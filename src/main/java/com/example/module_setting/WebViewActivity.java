/*
 * Shows a page named by intent extras: EXTRA_TITLE fills the bold title bar, EXTRA_URL is loaded
 * into the WebView, and the back button closes the screen.
 */
package com.example.module_setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.activity.BaseActivity;

/**
 * A web page (privacy policy, copyright, subscription help) under a title bar.
 */
public class WebViewActivity extends BaseActivity {
    public static final String EXTRA_URL = "web_url";
    public static final String EXTRA_TITLE = "title_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        TextView title = findViewById(R.id.web_title);
        title.setTypeface(AppConfig.typefaceBold);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a url extra the page stays blank, just as a missing title leaves the title bar
        // empty.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
