/*
 * Shows a feedback screen with a text box, a send button toggled by whether the box holds text,
 * and a close button that finishes the activity. onCreate sets the layout first and, when a
 * navigation bar is present, pads the root below the status bar. It then looks up the views and
 * attaches listeners. Sending hands the trimmed text to AppConfig.sendFeedbackViaGmail.
 */
package com.example.module_setting;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.screen.NavBarUtils;
import midatix.github.com.base_libs.activity.BaseActivity;

public class FeedbackActivity extends BaseActivity {

    private FrameLayout closeButton;
    private TextView titleView;
    private EditText contentEdit;
    private Button sendButton;

    private LinearLayout rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }

        setContentView(R.layout.activity_facebook);

        // Status-bar styling and top padding equal to the status-bar height are applied only when
        // hasNavBar reports a navigation bar. Otherwise the root keeps its layout padding.
        if (NavBarUtils.hasNavBar(this)) {
            StatusBarUtils.applyStatusBar(this, true, true);

            // This local shadows the rootView field, which initViews assigns afterwards from the
            // same id.
            View rootView = findViewById(R.id.facebook_root_view);
            rootView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        // initViews must run before bindListeners, because the listeners dereference the fields it
        // fills.
        initViews();
        bindListeners();
    }

    private void initViews() {
        closeButton = findViewById(R.id.facebook_close);
        titleView = findViewById(R.id.facebook_title);
        contentEdit = findViewById(R.id.facebook_content_edit);
        sendButton = findViewById(R.id.facebook_send);
        rootView = findViewById(R.id.facebook_root_view);

        titleView.setText(R.string.settingfeebback);

        titleView.setTypeface(midatix.github.com.base_libs.Utils.AppConfig.typefaceBold);
        sendButton.setTypeface(midatix.github.com.base_libs.Utils.AppConfig.typefaceBold);
        contentEdit.setTypeface(midatix.github.com.base_libs.Utils.AppConfig.typefaceRegular);
    }

    private void bindListeners() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This tests the untrimmed length, so text made only of spaces still enables the
                // button even though submitFeedback trims it to an empty string.
                if(s.length() > 0) {
                    sendButton.setEnabled(true);
                    sendButton.setTextColor(Color.parseColor("#ffffff"));
                    sendButton.setBackgroundResource(R.drawable.facebook_send_bg);
                } else {
                    sendButton.setEnabled(false);
                    // The grey text and the unenable background give the disabled state its look.
                    // The enabled branch must restore both.
                    sendButton.setTextColor(Color.parseColor("#ff909090"));
                    sendButton.setBackgroundResource(R.drawable.facebook_send_bg_unenable);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Any exception from the send call is printed and swallowed, so the activity stays open and
     * the user is shown nothing.
     */
    private void submitFeedback() {
        try {
            midatix.github.com.base_libs.Utils.AppConfig.sendFeedbackViaGmail(this, contentEdit.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
