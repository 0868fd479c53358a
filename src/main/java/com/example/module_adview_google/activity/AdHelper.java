package com.example.module_adview_google.activity;

import android.app.Activity;

import com.example.module_adview_google.manager.GoogleAdManager;

/**
 * Loads a screen's interstitials: the save interstitial and the back interstitial
 * ({@link GoogleAdManager#instance}). No ad network is reachable here: nothing fills.
 */
public class AdHelper {

    public static void loadInterstitial(Activity activity, String appId, String adUnitId) {
    }

    public static void loadBanner(Activity activity, String appId, String adUnitId) {
        new GoogleAdManager(activity, appId, adUnitId);
    }
}
