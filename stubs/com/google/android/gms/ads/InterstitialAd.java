package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Mobile Ads SDK's interstitial (the SDK is not served here). No ad server can
 * be reached, so every load reports no fill and nothing is shown. Only a test's own call to
 * {@link #setFillForTest(boolean)} makes an ad available.
 */
public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private static boolean fillForTest;
    /** The ad unit of the newest load, for tests to see that an ad was asked for. */
    public static String lastRequestedAdUnitId;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        lastRequestedAdUnitId = adUnitId;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = fillForTest;
            if (adListener == null) return;
            if (loaded) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        if (adListener != null) {
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }

    /** Test hook: loads fill while set. */
    public static void setFillForTest(boolean fill) {
        fillForTest = fill;
    }
}
