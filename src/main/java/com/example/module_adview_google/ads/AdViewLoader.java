package com.example.module_adview_google.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads an interstitial for the given ad unit. The newest loader is kept as {@link #instance},
 * so the screen can show it once it has loaded; with showWhenLoaded it is shown at once.
 */
public class AdViewLoader implements AdController {
    public static AdViewLoader instance;
    private InterstitialAd interstitialAd;

    public AdViewLoader(Context context, String appId, String adUnitId, final boolean showWhenLoaded) {
        instance = this;
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (showWhenLoaded) {
                    show();
                }
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean isLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public void show() {
        if (isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
        if (instance == this) {
            instance = null;
        }
    }
}
