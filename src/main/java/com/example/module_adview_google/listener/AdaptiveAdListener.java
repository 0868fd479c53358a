/*
 * Callbacks through which AdaptiveAdView reports whether its tile was shown or refused.
 */
package com.example.module_adview_google.listener;

public interface AdaptiveAdListener {
    void loaded();
    void closeAd();
    void loadError();
}
