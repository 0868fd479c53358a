/*
 * Wraps one AdManager for an editor screen and turns its listener into the editor's own
 * LoadCallback, one call to one call.
 */
package com.example.ads;

import android.app.Activity;
import android.view.View;

import com.example.admanager.AdManager;

import java.util.Map;

/**
 * An editor's banner slot, keyed "GoogleNative" and "GoogleAdaptive": loads through
 * {@link AdManager}, which asks the networks in turn.
 */
public class AdBannerUtil {
    private final AdManager adManager;

    public AdBannerUtil(Activity activity, Map<String, String> keys) {
        adManager = new AdManager(activity, keys);
    }

    public void setLoadCallback(final LoadCallback loadCallback) {
        // Passing a null callback clears the manager's listener, so results are then dropped.
        adManager.setLoadListener(loadCallback == null ? null : new AdManager.LoadListener() {
            @Override
            public void loaded(View view) {
                loadCallback.loaded(view);
            }

            @Override
            public void loadError() {
                loadCallback.loadError();
            }
        });
    }

    /**
     * Each call restarts the walk through the networks from the first key present.
     */
    public void loadAd() {
        adManager.load();
    }

    /**
     * After this, the wrapped manager ignores all later results, including a load already in
     * progress.
     */
    public void destroy() {
        adManager.destroy();
    }

    public interface LoadCallback {
        void loaded(View view);

        void loadError();
    }
}
