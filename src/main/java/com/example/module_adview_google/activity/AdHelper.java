package com.example.module_adview_google.activity;

import android.app.Activity;

import com.example.module_adview_google.ads.GoogleInterstitial;
import com.example.module_adview_google.manager.GoogleAdManager;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Loads a screen's interstitials: the save interstitial (kept in {@link #instance}, shown after
 * saving) and the back interstitial ({@link GoogleAdManager#instance}).
 */
public class AdHelper {
    public static AdHelper instance;
    private InterstitialAd saveAd;

    public static void loadInterstitial(Activity activity, String appId, String adUnitId) {
        MobileAds.initialize(activity, appId);
        if (instance == null) {
            instance = new AdHelper();
        }
        instance.saveAd = GoogleInterstitial.load(activity, adUnitId);
    }

    public static void loadBanner(Activity activity, String appId, String adUnitId) {
        new GoogleAdManager(activity, appId, adUnitId);
    }

    /** Shows the given interstitial if it has loaded. */
    public void showInterstitial(InterstitialAd interstitialAd) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /** Shows the save interstitial if it has loaded. */
    public void showInterstitial() {
        showInterstitial(saveAd);
    }
}
