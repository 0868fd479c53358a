package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's interstitial listener (the SDK is not served here).
 */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
