package com.example.module_adview_google.activity;

import android.app.Activity;

import com.example.module_adview_google.view.GoogleInsertAdView;

/**
 * The rewarded screen's fallback: an interstitial shown as soon as it has loaded.
 */
public class GoogleAdUtils {

    public static GoogleInsertAdView loadInsertAd(Activity activity, String appId, String adUnitId) {
        return new GoogleInsertAdView(activity, appId, adUnitId);
    }
}
