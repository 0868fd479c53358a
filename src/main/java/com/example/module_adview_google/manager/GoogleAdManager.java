package com.example.module_adview_google.manager;

import android.content.Context;

import com.example.module_adview_google.ads.GoogleInterstitial;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * A screen's back interstitial: loaded when the screen opens, shown when the user leaves it.
 * The newest one is {@link #instance}.
 */
public class GoogleAdManager {
    public static GoogleAdManager instance;
    private final InterstitialAd interstitialAd;

    public GoogleAdManager(Context context, String appId, String adUnitId) {
        MobileAds.initialize(context, appId);
        interstitialAd = GoogleInterstitial.load(context, adUnitId);
        instance = this;
    }

    public boolean isLoaded() {
        return interstitialAd.isLoaded();
    }

    /** Shows the interstitial if it has loaded; otherwise nothing happens. */
    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
