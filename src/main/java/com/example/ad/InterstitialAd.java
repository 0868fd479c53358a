/*
 * Each holder owns at most one Audience Network interstitial at a time. The static backAd and
 * saveAd holders let one screen load an ad and a later screen show it, and the application context
 * keeps the ad independent of the screen that loaded it. Load failures are only logged.
 */
package com.example.ad;

import com.debug.log.Logger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import midatix.github.com.base_libs.Utils.AppConfig;

/**
 * An Audience Network interstitial kept across screens: the editor's back ad and save ad. Each
 * load replaces the ad loaded before; {@link #show()} shows it once it has loaded.
 */
public class InterstitialAd {
    /**
     * Each slot starts null, so code that shows from it must create and load a holder first.
     */
    public static InterstitialAd backAd;
    public static InterstitialAd saveAd;

    private com.facebook.ads.InterstitialAd interstitialAd;

    public void load(String placementId) {
        // The earlier ad is destroyed before being replaced, so reloading never leaves two live
        // ads in one holder.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new com.facebook.ads.InterstitialAd(AppConfig.applicationContext, placementId);
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load is only logged, so isLoaded() stays false and show() does nothing.
                Logger.log("interstitial " + adError.getErrorCode() + " " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }

    /**
     * This is false before the first load and while a load is still running.
     */
    public boolean isLoaded() {
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    /**
     * Calling this before the ad has loaded is a no-op; the request is not queued.
     */
    public void show() {
        if (isLoaded()) {
            interstitialAd.show();
        }
    }
}
