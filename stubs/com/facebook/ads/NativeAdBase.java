package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Audience Network SDK's native ad base (the SDK is not served here). No ad
 * server can be reached, so every load reports no fill (onError with {@link AdError#NO_FILL}).
 * Only a test's own call to {@link #setFillForTest} makes loads fill, with the texts it gives;
 * the media then counts as downloaded once {@link #downloadMedia()} has been asked for.
 */
public abstract class NativeAdBase implements Ad {
    private static String[] fillForTest;
    /** The placement of the newest load, for tests to see that an ad was asked for. */
    public static String lastRequestedPlacementId;

    private final Context context;
    private final String placementId;
    private NativeAdListener listener;
    private String[] texts;
    private boolean loaded;
    private boolean mediaRequested;
    private boolean mediaDelivered;
    private boolean destroyed;

    public NativeAdBase(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /** Test hook: loads fill with these texts while set; null clears it. */
    public static void setFillForTest(String advertiserName, String body, String callToAction) {
        fillForTest = advertiserName == null ? null : new String[]{advertiserName, body, callToAction};
    }

    public String getPlacementId() {
        return placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        listener = config.listener;
        lastRequestedPlacementId = placementId;
        final String[] fill = fillForTest;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            if (fill == null) {
                if (listener != null) listener.onError(this, AdError.NO_FILL);
                return;
            }
            texts = fill;
            loaded = true;
            if (listener != null) listener.onAdLoaded(this);
            deliverMedia();
        });
    }

    public void downloadMedia() {
        mediaRequested = true;
        if (loaded) {
            new Handler(Looper.getMainLooper()).post(this::deliverMedia);
        }
    }

    private void deliverMedia() {
        if (destroyed || !loaded || !mediaRequested || mediaDelivered) return;
        mediaDelivered = true;
        if (listener != null) listener.onMediaDownloaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void unregisterView() {
    }

    public String getAdvertiserName() {
        return texts == null ? null : texts[0];
    }

    public String getAdBodyText() {
        return texts == null ? null : texts[1];
    }

    public String getAdCallToAction() {
        return texts == null ? null : texts[2];
    }

    public boolean hasCallToAction() {
        return getAdCallToAction() != null && !getAdCallToAction().isEmpty();
    }

    public String getAdSocialContext() {
        return texts == null ? null : texts[1];
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    @Override
    public void destroy() {
        destroyed = true;
        listener = null;
    }

    public static class NativeLoadAdConfig {
        private final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }
}
