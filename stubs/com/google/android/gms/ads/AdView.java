package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the Mobile Ads SDK's banner view (the SDK is not served here). No ad server can be
 * reached, so every load reports no fill and the view stays empty. Only a test's own call to
 * {@link #setFillForTest(boolean)} makes a load succeed.
 */
public class AdView extends FrameLayout {
    private static boolean fillForTest;
    /** The ad unit of the newest load, for tests to see that an ad was asked for. */
    public static String lastRequestedAdUnitId;

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        lastRequestedAdUnitId = adUnitId;
        final boolean fill = fillForTest;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || adListener == null) return;
            if (fill) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
    }

    /** Test hook: loads fill while set. */
    public static void setFillForTest(boolean fill) {
        fillForTest = fill;
    }
}
