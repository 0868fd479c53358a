package com.dalvanix.piccollagemaker;

import android.view.View;

import com.example.module_sub.BuyProHolidayActivity;
import com.example.module_sub.R;

/**
 * The pro screen outside the holiday window: the holiday screen without its sale countdown and
 * discount badge.
 */
public class BuyProActivity extends BuyProHolidayActivity {

    @Override
    protected void onResume() {
        super.onResume();
        findViewById(R.id.time).setVisibility(View.GONE);
        findViewById(R.id.icon_iv_num).setVisibility(View.GONE);
    }

    /** No sale ends outside the holiday window, so the countdown never closes this screen. */
    @Override
    public String formatCountdown(long endTime, long now) {
        return "00:00:00:00";
    }
}
