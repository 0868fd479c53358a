/*
 * Walks through the networks in ORDER one load at a time. The index next records which entry is
 * tried after the current one, and every failure callback re-enters loadNext() to go on from
 * there. Only the view being loaded is kept in current, so destroy() can release it. After
 * destroy() the destroyed flag stops further attempts and drops late results.
 */
package com.example.admanager;

import android.app.Activity;
import android.view.View;

import com.example.facebookads.views.FacebookBannerView;
import com.example.module_adview_google.listener.AdaptiveAdListener;
import com.example.module_adview_google.manager.GoogleAdManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Map;

/**
 * A screen's banner slot. The keys map names the ad ids by network: "Facebook" (native banner),
 * "GoogleNative" (large banner), "GoogleAdaptive" (banner). They are asked in that order, each
 * only after the one before has no ad; the first that fills is handed to
 * {@link LoadListener#loaded(View)}, and when none fills {@link LoadListener#loadError()} is
 * called once. Keys that are missing are skipped.
 */
public class AdManager {
    /** Shared banner and interstitial, cleared by the editor when it opens. */
    public static AdManager adBanner;
    public static GoogleAdManager adInterstitial;

    /**
     * This order decides which network is tried first. Changing it changes priority but leaves the
     * callbacks as they are.
     */
    private static final String[] ORDER = {"Facebook", "GoogleNative", "GoogleAdaptive"};

    private final Activity activity;
    private final Map<String, String> keys;
    private LoadListener loadListener;
    /**
     * This is the index into ORDER of the next network to try, and it is advanced before each
     * attempt starts.
     */
    private int next;
    private View current;
    private boolean destroyed;

    public AdManager(Activity activity, Map<String, String> keys) {
        this.activity = activity;
        this.keys = keys;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void load() {
        // The index is reset here so a second load() starts again from Facebook.
        next = 0;
        loadNext();
    }

    private void loadNext() {
        if (destroyed) return;
        // Suppose keys holds only GoogleAdaptive. Facebook and GoogleNative are skipped, and
        // GoogleAdaptive loads with next at 3. If that load fails, the loop does not run again and
        // loadError() is called once.
        while (next < ORDER.length) {
            String network = ORDER[next++];
            String id = keys == null ? null : keys.get(network);
            if (id == null) continue;
            if (network.equals("Facebook")) {
                loadFacebook(id);
            } else {
                // GoogleNative gets the larger banner size and GoogleAdaptive gets the standard
                // banner.
                loadGoogle(id, network.equals("GoogleNative") ? AdSize.LARGE_BANNER : AdSize.BANNER);
            }
            // Returning here leaves the decision to the callbacks: success delivers the view and
            // failure calls loadNext() again.
            return;
        }
        if (loadListener != null) {
            loadListener.loadError();
        }
    }

    private void loadFacebook(String placementId) {
        final FacebookBannerView bannerView = new FacebookBannerView(activity, placementId);
        current = bannerView;
        bannerView.setAdListener(new AdaptiveAdListener() {
            @Override
            public void loaded() {
                deliver(bannerView);
            }

            @Override
            public void closeAd() {
            }

            @Override
            public void loadError() {
                loadNext();
            }
        });
    }

    private void loadGoogle(String adUnitId, AdSize adSize) {
        final AdView adView = new AdView(activity);
        current = adView;
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                deliver(adView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The failed AdView is destroyed before the next network is asked, so it holds no
                // resources while the next ad loads.
                adView.destroy();
                loadNext();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    private void deliver(View view) {
        // If the owner has been destroyed or the activity is finishing, the ad is dropped
        // silently, and neither loaded() nor loadError() is called.
        if (destroyed || activity.isFinishing()) return;
        if (loadListener != null) {
            loadListener.loaded(view);
        }
    }

    public void destroy() {
        destroyed = true;
        // The listener is cleared first, so callbacks that are still in flight reach no one.
        loadListener = null;
        if (current instanceof AdView) {
            ((AdView) current).destroy();
        } else if (current instanceof FacebookBannerView) {
            ((FacebookBannerView) current).setAdListener(null);
        }
        current = null;
    }

    public interface LoadListener {
        void loaded(View view);

        void loadError();
    }
}
