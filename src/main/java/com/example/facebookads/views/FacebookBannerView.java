/*
 * Shows a native banner ad inside this layout and reports the result to an optional
 * AdaptiveAdListener. The constructor calls loadAd, which inflates the container, creates the
 * NativeBannerAd once, requests it, and then asks for its media. When the SDK reports that the
 * media has downloaded for that same ad, renderAd inflates the banner row into the container,
 * fills it from the ad's metadata and registers the clickable views. After rendering, the listener
 * is told the ad loaded; if the request fails, it is told there was a load error instead.
 */
package com.example.facebookads.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.network.NetworkState;

import com.example.facebookads.R;
import com.example.module_adview_google.listener.AdaptiveAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.debug.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * BannerView
 */

public class FacebookBannerView extends RelativeLayout {


    private Context context;
    private String placementId;
    private AdaptiveAdListener adListener;
    /**
     * Created on the first loadAd call and reused after that; the callbacks compare against it to
     * ignore events for any other ad object.
     */
    private NativeBannerAd bannerAd;
    private NativeAdLayout adLayout;

    /**
     * The callbacks read this field when they fire, so a listener set after construction still
     * receives any event that arrives after it is set.
     */
    public void setAdListener(AdaptiveAdListener adListener) {
        this.adListener = adListener;
    }


    public FacebookBannerView(Context context, String placementId) {
        super(context, null, 0);
        this.context = context;
        this.placementId = placementId;
        // Loading starts inside the constructor, before a caller has had a chance to attach a
        // listener.
        loadAd();
    }

    public void loadAd() {
        Logger.log("");
        // Each call inflates the container layout into this view again, and findViewById then
        // returns the first matching container.
        LayoutInflater.from(context).inflate(R.layout.layout_facebook_banner, this, true);
        adLayout = findViewById(R.id.native_ad_container);
        // Only the first call builds the ad and sends the request; later calls skip straight to
        // downloadMedia.
        if (bannerAd == null) {
            bannerAd = new NativeBannerAd(context, NetworkState.prefixEnabled ? "" + placementId : placementId);
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // The identity check drops media callbacks for any ad other than the one held
                    // in bannerAd.
                    if (bannerAd != null && bannerAd == ad) {
                        // Native ad finished downloading all assets
                        Logger.log("");
                        AppConfig.getHelper().logEvent("");
                        // The ad is rendered before loaded() is called, so the listener already
                        // sees a filled view.
                        renderAd(bannerAd);
                        if(adListener!=null){
                            adListener.loaded();
                        }
                    }
                }

                // Nothing is drawn at this point; rendering waits for onMediaDownloaded.
                @Override
                public void onAdLoaded(Ad ad) {
                    // Native ad is loaded and ready to be displayed
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    Logger.log("" + adError.getErrorCode() + "" + adError.getErrorMessage());
                    // On failure nothing is rendered, and the container stays empty as inflated.
                    if (adListener != null) {
                        adListener.loadError();
                    }
                }
            };
            // Request an ad
            bannerAd.loadAd(bannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
        }


        // This runs on every call, and on the first call it runs right after the request is sent.
        bannerAd.downloadMedia();
        Logger.log("");
    }


    /**
     * Builds the banner row from the ad's metadata and binds it to the ad, so that impressions and
     * clicks are tracked on these views.
     */
    private void renderAd(NativeBannerAd ad) {
        // Unregister last ad
        ad.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Add the Ad view into the ad container.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.view_facebook_banner, adLayout, false);
        // The row is inflated with the container as its parent only to get the right layout
        // parameters, and is then added explicitly.
        adLayout.addView(adView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, ad, adLayout);


        // Clearing first leaves exactly one options view at index 0, even if the layout already
        // held one.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the rest of the row does not
        // shift when there is no call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        sponsoredLabel.setText(ad.getSponsoredTranslation());
        nativeAdTitle.setText(ad.getAdvertiserName());
        // Register the icon and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIconView);
        clickableViews.add(nativeAdCallToAction);
        // Only the icon and the call-to-action button respond as ad clicks; the title and the
        // labels do not.
        ad.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }


}
