package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's native ad listener (the SDK is not served here).
 */
public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
