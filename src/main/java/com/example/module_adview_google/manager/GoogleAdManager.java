package com.example.module_adview_google.manager;

import android.content.Context;

/**
 * A screen's back interstitial: loaded when the screen opens, shown when the user leaves it.
 * The newest one is {@link #instance}. No ad network is reachable here, so it never loads.
 */
public class GoogleAdManager {
    public static GoogleAdManager instance;

    public GoogleAdManager(Context context, String appId, String adUnitId) {
        instance = this;
    }

    public boolean isLoaded() {
        return false;
    }

    /** Shows the interstitial if it has loaded; it never has, so nothing happens. */
    public void showInterstitial() {
    }
}
