/*
 * Loads a native ad, renders it into this layout, and reports the outcome to an optional
 * AdaptiveAdListener. The constructor starts loadAd, which creates and requests the NativeAd once,
 * asks for its media, and renders the ad when the media for that ad has downloaded. Rendering
 * fills the title, body and call-to-action from the ad and registers the view for interaction. A
 * mask and a table area toggle the same theme. Each tap switches between a white background, which
 * shows the mask and hides the arrow, and a background coloured from the ad icon, which hides the
 * mask and shows an animated arrow.
 */
package com.example.facebookads.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import midatix.github.com.base_libs.Utils.AnimUtil;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.network.NetworkState;

import com.example.facebookads.R;
import com.example.module_adview_google.listener.AdaptiveAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.debug.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class FacebookShareNativeView extends RelativeLayout {


    private Context context;
    private String placementId;
    private AdaptiveAdListener adListener;
    private NativeAd nativeAd;
    private NativeAdLayout adLayout;
    private ImageView backgroundImage;
    private TextView callToActionText;
    /**
     * This one flag is read and flipped by both the mask handler and the table handler, so taps on
     * either area alternate the same state.
     */
    private boolean themeApplied;
    /**
     * This field is public and static, so all instances share it; it is separate from the field of
     * the same name in other classes.
     */
    public static int dominantColor;
    private MediaView iconView;
    private ImageView nextIcon;
    /**
     * Visible only in the white state; the first tap that applies the icon colour hides it.
     */
    private View maskView;


    public void setAdListener(AdaptiveAdListener adListener) {
        this.adListener = adListener;
    }


    public FacebookShareNativeView(Context context, String placementId) {
        super(context, null, 0);
        this.context = context;
        this.placementId = placementId;
        // Loading starts during construction; callbacks check adListener when they fire, so a
        // listener only receives events that arrive after it is set.
        loadAd();
    }

    public void loadAd() {
        Logger.log("");
        LayoutInflater.from(context).inflate(R.layout.layout_facebook_banner, this, true);
        adLayout = findViewById(R.id.native_ad_container);
        // Only the first call creates and requests the ad; every call inflates the container and
        // asks for media.
        if (nativeAd == null) {
            nativeAd = new NativeAd(context, NetworkState.prefixEnabled ? "" + placementId : placementId);
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // The identity check ignores media callbacks for any ad other than the one
                    // held in nativeAd.
                    if (nativeAd != null && nativeAd == ad) {
                        // Native ad finished downloading all assets
                        Logger.log("");
                        AppConfig.getHelper().logEvent("");
                        // The ad is rendered before loaded() is called, so the listener's view is
                        // already populated.
                        renderAd(nativeAd);

                        if(adListener!=null){
                            adListener.loaded();

                        }
                    }
                }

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
                    if (adListener != null) {
                        adListener.loadError();

                    }
                }
            };
            // Request an ad
            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
        }


        // Rendering is driven by onMediaDownloaded, so nothing appears until the media for this ad
        // has arrived.
        nativeAd.downloadMedia();
        Logger.log("");
    }


    /**
     * Builds the ad view, binds it to the ad, and attaches the two toggle handlers, which keep
     * maskView, nextIcon, iconView, backgroundImage and callToActionText in fields for later taps.
     */
    private void renderAd(NativeAd ad) {
        // Unregister last ad
        ad.unregisterView();

        adLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Add the Ad view into the ad container.
        View adView = inflater.inflate(R.layout.view_facebook_share_native, null);
        adLayout.addView(adView);
        // Add the AdOptionsView
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, ad, adLayout);
        // Clearing first keeps a single options view at index 0.
        adChoicesContainer.removeAllViews();


        adChoicesContainer.addView(adOptionsView, 0);

        maskView = adView.findViewById(R.id.mask);
        nextIcon = adView.findViewById(R.id.imageView8);

        // Create native UI using the ad metadata.
        iconView = adView.findViewById(R.id.native_ad_icon);
        // The drawing cache supplies the icon bitmap that Palette reads when a toggle area is
        // tapped.
        iconView.setDrawingCacheEnabled(true);
        ImageView adIconIv=(ImageView)adView.findViewById(R.id.ad_icon);

        adIconIv.setImageResource(R.mipmap.ad);

        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);

        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        callToActionText = adView.findViewById(R.id.native_ad_call_to_action);

        // This lookup searches this view's whole hierarchy, not only adView, and the first view
        // with the id fl is used.
        View fl = findViewById(R.id.fl);
        // 设置大图背景
        backgroundImage = adView.findViewById(R.id.iv);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        callToActionText.setText(ad.getAdCallToAction());
        callToActionText.setVisibility(View.VISIBLE);
        // This replaces the VISIBLE set just above; INVISIBLE keeps the button's space.
        callToActionText.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        callToActionText.setText(ad.getAdCallToAction());
        List<View> clickableViews = new ArrayList<>();
        // fl is the only entry in clickableViews, so it alone counts as an extra ad click area;
        // the media and the icon are passed separately.
        clickableViews.add(fl);
        final View clickableView = adView.findViewById(R.id.click_table);
        final View clickableView2 = adView.findViewById(R.id.click_media);
        // The mask and the table both toggle the background between white and a colour taken from the icon
        maskView.setOnClickListener(new OnClickListener() {
            // Until the first tap, the visibility of the mask and the arrow comes from the layout,
            // not from themeApplied.
            @Override
            public void onClick(View v) {
                try {
                    if (themeApplied) {
                        // Building the palette comes first in both branches, so if it fails, no
                        // view or flag has changed yet.
                        dominantColor = Palette.from(iconView.getDrawingCache()).generate().getDominantColor(Color.WHITE);
                        backgroundImage.setBackgroundColor(0xffffffff);
                        callToActionText.setTextColor(0xff000000);
                        themeApplied=false;
                        nextIcon.setImageResource(R.mipmap.ad_facebook_next_black);
                        // In the white state the mask shows and the arrow is removed from the
                        // layout with GONE.
                        maskView.setVisibility(View.VISIBLE);
                        nextIcon.setVisibility(View.GONE);
                    } else {
                        // When the icon has no dominant swatch, Palette returns Color.WHITE, so
                        // the themed state can look white while the mask is still hidden.
                        dominantColor = Palette.from(iconView.getDrawingCache()).generate().getDominantColor(Color.WHITE);
                        backgroundImage.setBackgroundColor(dominantColor);
                        themeApplied=true;
                        // On a dark colour the text turns white and the arrow uses the light
                        // image; on a light colour both stay black.
                        if (AppConfig.isDarkColor(dominantColor)){
                            callToActionText.setTextColor(0xffffffff);
                            nextIcon.setImageResource(R.mipmap.ad_facebook_next);
                        }else {
                            callToActionText.setTextColor(0xff000000);
                            nextIcon.setImageResource(R.mipmap.ad_facebook_next_black);
                        }
                        // The mask is hidden in the themed state, and the arrow is shown and then
                        // animated on every switch into this state.
                        maskView.setVisibility(View.GONE);
                        nextIcon.setVisibility(View.VISIBLE);
                        AnimUtil.animate(nextIcon);

                    }
                }catch (Exception e){
                    // Any failure, such as an icon bitmap that cannot be read, is printed and the
                    // tap is ignored.
                    e.printStackTrace();
                }

            }
        });
        // This handler is identical to the mask handler and flips the same flag, so any change to
        // one must be made in the other to keep the two in step.
        clickableView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (themeApplied) {
                        // The shared colour is recomputed here even though this branch paints
                        // white.
                        dominantColor = Palette.from(iconView.getDrawingCache()).generate().getDominantColor(Color.WHITE);
                        backgroundImage.setBackgroundColor(0xffffffff);
                        callToActionText.setTextColor(0xff000000);
                        themeApplied=false;
                        nextIcon.setImageResource(R.mipmap.ad_facebook_next_black);
                        maskView.setVisibility(View.VISIBLE);
                        nextIcon.setVisibility(View.GONE);
                    } else {
                        dominantColor = Palette.from(iconView.getDrawingCache()).generate().getDominantColor(Color.WHITE);
                        backgroundImage.setBackgroundColor(dominantColor);
                        themeApplied=true;
                        if (AppConfig.isDarkColor(dominantColor)){
                            callToActionText.setTextColor(0xffffffff);
                            nextIcon.setImageResource(R.mipmap.ad_facebook_next);
                        }else {
                            callToActionText.setTextColor(0xff000000);
                            nextIcon.setImageResource(R.mipmap.ad_facebook_next_black);
                        }
                        // The views change the same way as in the mask handler: mask GONE, arrow
                        // VISIBLE, then animated.
                        maskView.setVisibility(View.GONE);
                        nextIcon.setVisibility(View.VISIBLE);
                        AnimUtil.animate(nextIcon);

                    }
                }catch (Exception e){
                    // Errors are printed and the current theme stays as it was.
                    e.printStackTrace();
                }

            }
        });
        // 点击广告图片 没有效果
        clickableView2.setOnClickListener(new OnClickListener() {
            // An empty handler still makes click_media clickable, so its taps are consumed here
            // rather than passed to the views beneath.
            @Override
            public void onClick(View v) {

            }
        });

        // Only the media view, the icon and fl are registered with the ad; the mask and the table
        // keep their own toggle handlers.
        ad.registerViewForInteraction(adView, nativeAdMedia, iconView, clickableViews);

    }


}
