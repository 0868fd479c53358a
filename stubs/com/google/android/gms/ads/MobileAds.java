package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for the Mobile Ads SDK's entry point (the SDK is not served here): initialising does
 * nothing, and the rewarded video ad it hands out never fills by itself.
 */
public class MobileAds {
    private static float appVolume = 1f;

    public static void initialize(Context context, String appId) {
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
