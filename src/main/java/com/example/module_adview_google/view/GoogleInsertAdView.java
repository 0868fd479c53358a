package com.example.module_adview_google.view;

import android.app.Activity;

import com.example.module_adview_google.listener.AdaptiveAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * An interstitial that shows itself once loaded, unless it was cancelled meanwhile. Its listener
 * hears loaded, loadError (no fill) and closeAd.
 */
public class GoogleInsertAdView {
    private final InterstitialAd interstitialAd;
    private AdaptiveAdListener adListener;
    private boolean canceled;

    public GoogleInsertAdView(Activity activity, String unitId) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(unitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (canceled) {
                    return;
                }
                if (adListener != null) {
                    adListener.loaded();
                }
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (!canceled && adListener != null) {
                    adListener.loadError();
                }
            }

            @Override
            public void onAdClosed() {
                if (adListener != null) {
                    adListener.closeAd();
                }
            }
        });
    }

    public void load() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void setAdListener(AdaptiveAdListener adListener) {
        this.adListener = adListener;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
