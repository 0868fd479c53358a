package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads SDK's ad listener (the SDK is not served here).
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
