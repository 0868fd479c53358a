package com.example.module_adview_google.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads an interstitial for the given ad unit. With showWhenLoaded it is shown as soon as it has
 * loaded; otherwise the newest loaded one is kept as {@link #instance}, for the screen to show.
 */
public class AdViewLoader implements AdController {
    public static AdViewLoader instance;
    private InterstitialAd interstitialAd;

    public AdViewLoader(Context context, String appId, String adUnitId, final boolean showWhenLoaded) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (showWhenLoaded) {
                    show();
                } else {
                    instance = AdViewLoader.this;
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
