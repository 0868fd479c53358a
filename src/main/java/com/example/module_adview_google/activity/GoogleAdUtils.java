package com.example.module_adview_google.activity;

import android.app.Activity;

import com.example.module_adview_google.view.GoogleInsertAdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Loads Google interstitials.
 */
public class GoogleAdUtils {

    /** Starts loading an interstitial of unitId; it shows itself once loaded. */
    public static GoogleInsertAdView loadInsertAd(Activity activity, String appId, String unitId) {
        MobileAds.initialize(activity, appId);
        GoogleInsertAdView view = new GoogleInsertAdView(activity, unitId);
        view.load();
        return view;
    }
}
