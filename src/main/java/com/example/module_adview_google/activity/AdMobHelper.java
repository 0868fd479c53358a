package com.example.module_adview_google.activity;

import android.app.Activity;

import com.example.module_adview_google.ads.GoogleInterstitial;
import com.google.android.gms.ads.MobileAds;

/**
 * The editor's interstitials: the back ad goes to {@link GoogleInterstitial#interstitialAd}, the
 * save ad to {@link AdHelper#instance}.
 */
public class AdMobHelper {

    public static void loadBackAd(Activity activity, String appId, String adUnitId) {
        MobileAds.initialize(activity, appId);
        GoogleInterstitial.interstitialAd = GoogleInterstitial.load(activity, adUnitId);
    }

    public static void loadSaveAd(Activity activity, String appId, String adUnitId) {
        AdHelper.loadInterstitial(activity, appId, adUnitId);
    }
}
