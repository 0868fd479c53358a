/*
 * Click handler for the "more" entry: it drops repeated taps through the click lock, then asks the
 * fragment's host activity to open the more screen.
 */
package com.dalvanix.piccollagemaker.viewpager;

import android.view.View;

import midatix.github.com.base_libs.Utils.AppConfig;

import com.dalvanix.piccollagemaker.NewHomeActivity;

class MoreClickListener implements View.OnClickListener {
    final HomeFragment fragment;

    MoreClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!AppConfig.tryLockClick()) return;
        try {
            ((NewHomeActivity) fragment.requireActivity()).openMore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
