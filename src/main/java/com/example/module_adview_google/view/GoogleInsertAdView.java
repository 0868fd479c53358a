/*
 * Wraps a Google interstitial that shows itself once it loads. The canceled flag and the
 * activity's finishing state decide whether a load that arrives late is still used. Load results
 * and the close event go to one listener, which can be set or replaced at any time before they
 * arrive.
 */
package com.example.module_adview_google.view;

import android.app.Activity;

import com.example.module_adview_google.listener.AdaptiveAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * An interstitial that is shown as soon as it has loaded, unless cancelled before. The listener
 * hears loaded (when shown), loadError (no ad) and closeAd (the user closed it).
 */
public class GoogleInsertAdView {
    private final Activity activity;
    private final InterstitialAd interstitialAd;
    private AdaptiveAdListener adListener;
    /**
     * This is read only when a load callback arrives, so setting it after the ad is already
     * showing has no effect.
     */
    private boolean canceled;

    public GoogleInsertAdView(Activity activity, String appId, String adUnitId) {
        this.activity = activity;
        MobileAds.initialize(activity, appId);
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // When the ad is cancelled or the activity is finishing, the loaded ad is neither
                // shown nor reported, and the listener hears nothing at all.
                if (canceled || activity.isFinishing()) return;
                if (adListener != null) {
                    // The listener hears loaded() before show() is called, so it can update the
                    // screen before the ad covers it.
                    adListener.loaded();
                }
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure after cancelling is dropped, so a screen that has already moved on
                // does not get loadError().
                if (canceled) return;
                if (adListener != null) {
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
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void setAdListener(AdaptiveAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * If the flag is set back to false before the load finishes, the ad is shown again when it
     * arrives.
     */
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
