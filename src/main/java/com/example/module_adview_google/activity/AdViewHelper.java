package com.example.module_adview_google.activity;

import android.app.Activity;

import com.example.module_adview_google.ads.AdViewLoader;

/**
 * Requests an interstitial that is shown as soon as it has loaded.
 */
public class AdViewHelper {

    public static void showInterstitial(Activity activity, String appId, String adUnitId) {
        new AdViewLoader(activity, appId, adUnitId, true);
    }
}
