package com.example.admanager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;

/**
 * A screen's banner slot. The keys map names the ad ids by network ("Facebook", "GoogleNative",
 * "GoogleAdaptive"). No ad network is reachable here, so no network fills: load() reports
 * {@link LoadListener#loadError()} once.
 */
public class AdManager {
    private final Activity activity;
    private final Map<String, String> keys;
    private LoadListener loadListener;
    private boolean destroyed;

    public AdManager(Activity activity, Map<String, String> keys) {
        this.activity = activity;
        this.keys = keys;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && loadListener != null) {
                    loadListener.loadError();
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    public interface LoadListener {
        void loaded(View view);

        void loadError();
    }
}
