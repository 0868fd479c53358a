package com.example.module_adview_google.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The editor's back interstitial, kept here from its load until the user leaves the editor.
 */
public class GoogleInterstitial {
    public static InterstitialAd interstitialAd;

    /** Creates an interstitial for the ad unit and starts its load. */
    public static InterstitialAd load(Context context, String adUnitId) {
        InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(adUnitId);
        ad.loadAd(new AdRequest.Builder().build());
        return ad;
    }
}
