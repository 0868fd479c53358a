package com.google.android.gms.ads.reward;

/**
 * Stand-in for the Mobile Ads SDK's reward (the SDK is not served here).
 */
public interface RewardItem {
    String getType();

    int getAmount();
}
