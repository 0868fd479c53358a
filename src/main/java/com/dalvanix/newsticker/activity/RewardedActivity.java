/*
 * Shows a rewarded video ad for whichever unlock type the launching intent names, falling back to
 * an interstitial when the rewarded ad fails to load, then finishes with a result code for the
 * caller. onCreate shows a loading dialog, picks the ad unit id from intent extras or NetworkState
 * config, and starts the load. The ad is shown as soon as it loads, and the loading dialog is
 * hidden when playback starts. The isover flag, set only by onRewarded, decides on close whether
 * overthis() reports an unlock or the activity just finishes. Sticker and brush-sticker screens
 * are refreshed through an AdUpdateListener taken from their static context fields rather than
 * through a result.
 */
package com.dalvanix.newsticker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.screen.NavBarUtils;
import midatix.github.com.base_libs.event.listener.AdUpdateListener;
import midatix.github.com.base_libs.network.NetworkState;

import com.example.module_adview_google.activity.GoogleAdUtils;
import com.example.module_adview_google.listener.AdaptiveAdListener;
import com.example.module_adview_google.view.GoogleInsertAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dalvanix.newsticker.R;
import com.debug.log.Logger;

/**
 * Registered as its own RewardedVideoAdListener in onCreate, so the Mobile Ads SDK drives the
 * whole flow through the callbacks below.
 */
public class RewardedActivity extends Activity implements RewardedVideoAdListener {
    private static final String TAG = "RewardedActivity";
    /**
     * Intent extra keys for callers: each key extra names the unlock type, and the matching value
     * extra carries that type's rewarded ad unit id. The shop pair is read through the literals
     * "shopkey" and "shopvalue", theme ids come from config, and patternkey only marks the type.
     */
    public static final String stickerkey = "stickerkey";
    public static final String stickerValue = "stickervalue";
    public static final String brushStickerkey = "brush_stickerkey";
    public static final String brushStickerkeyValue = "brush_stickervalue";
    public static final String themekey = "themekey";
    public static final String bgkey = "bgkey";
    public static final String bgkeyValue = "bgvalue";
    public static final String patternkey = "patternkey";

    private Context mContext;
    private TextView loading_ad_tv;
    private AnimationDrawable drawable;
    private InterstitialAd minterstitialAd;
    private Dialog dialog, ad_dialog, ad_dialog_error;
    /**
     * Read once, when the field is initialized, from the "Appkey" config value; it is used both
     * for MobileAds.initialize and for the interstitial fallback.
     */
    private String Apkid = NetworkState.getInstance().getValue("Appkey");
    // 激励广告ID
    private String RewardId = null;
    // 插页广告ID
    private String InterstitialAdid = null;
    /**
     * Exactly one flag is set in onCreate; if none is, overthis() falls to its final else branch.
     */
    boolean isbg = false, isSticker = false, isShop = false, isBrushSticker = false, isTheme = false, isPattern = false;
    String stickerType, shopType, brushStickerType, themeType, bgType;
    /**
     * Set only on the sticker and brush-sticker paths and null otherwise, so every use below is
     * null-checked.
     */
    private AdUpdateListener adListener = null;
    private GoogleInsertAdView googleInsertAdView;

    private RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewarded);
        AppConfig.getHelper().addLog("[ResardedActvity]");
        mContext = this;
        if(NavBarUtils.hasNavBar(this)){
            StatusBarUtils.setStatusBar(this, false ,true);
        }
        // The loading dialog is up before the load starts and stays until onRewardedVideoStarted
        // closes it.
        AlertDialog();
        Logger.log("apkid "+Apkid);

        // Initialization is skipped only when the app name equals fotoCollageName and the feature
        // flag is off; the rewarded instance below is still fetched in both cases.
        if(!AppConfig.appName.equals(AppConfig.fotoCollageName) || AppConfig.isFeatureEnabled()){
            MobileAds.initialize(this, Apkid);
        }

        MobileAds.setAppVolume(0.3f);
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        // 获取传递过来的类型值
        Intent intent = getIntent();
        stickerType = intent.getStringExtra(stickerkey);
        shopType = intent.getStringExtra("shopkey");
        brushStickerType = intent.getStringExtra(brushStickerkey);
        themeType = intent.getStringExtra(themekey);
        bgType = intent.getStringExtra(bgkey);

        // Only the first non-empty type counts, checked in the order shop, sticker, brush sticker,
        // theme, background, pattern. Exactly one of the is* flags is set, and overthis() branches on that
        // flag.
        if (!TextUtils.isEmpty(shopType)){
            RewardId = intent.getStringExtra("shopvalue");
            isShop = true;
        }else if (!TextUtils.isEmpty(stickerType)){
            // The static context is cast, so it must implement AdUpdateListener; when it is null
            // this path runs with no refresh callback.
            if (adListener == null && StickerActivity.context != null) {
                adListener = (AdUpdateListener) StickerActivity.context;
            }
            RewardId = intent.getStringExtra(stickerValue);
            isSticker = true;
        }else if (!TextUtils.isEmpty(brushStickerType)){
            if (adListener == null && BrushStickerActivity.context != null) {
                adListener = (AdUpdateListener) BrushStickerActivity.context;
            }
            RewardId = intent.getStringExtra(brushStickerkeyValue);
            isBrushSticker = true;
        }else if (!TextUtils.isEmpty(themeType)){
            // Theme ids come from the "themekey" config value, not from the intent.
            RewardId = NetworkState.getInstance().getValue("themekey");
            isTheme = true;
        }else if (!TextUtils.isEmpty(bgType)){
            RewardId = intent.getStringExtra(bgkeyValue);
            isbg = true;
        }else if (!TextUtils.isEmpty(intent.getStringExtra(patternkey))){
            // Pattern sets no RewardId, so it always uses the default "reward" config id below.
            isPattern = true;
        }

        // Example: a shop launch without a "shopvalue" extra leaves RewardId null, so the "reward"
        // config id is used instead.
        if (TextUtils.isEmpty(RewardId)) {
            RewardId = NetworkState.getInstance().getValue("reward");
        }

        InterstitialAdid = NetworkState.getInstance().getValue("reward_chaping");
        try {
            Logger.log("奖励广告 "+Apkid+",RewardId:"+RewardId);
            AppConfig.getHelper().addLog("[AD Rewarded] AppId:"+Apkid+",RewardId:"+RewardId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after every fallback, so in test mode the test ids win whatever the unlock type.
        if (NetworkState.isTest) {
            RewardId = NetworkState.testRewardId;
            InterstitialAdid = NetworkState.testInterstitialId;
        }

        // 加载广告
        loadRewardedVideoAd();
    }

    private void loadRewardedVideoAd() {
        // Each call builds a fresh AdRequest; the retry button in the error dialog also calls
        // this.
        mRewardedVideoAd.loadAd(RewardId, new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The ad is shown the moment it loads, with no user action needed after launch.
        if (mRewardedVideoAd.isLoaded()){
            mRewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
        // Hiding the loader only here keeps it over the whole load time, including a slow network.
        AlertDialogClose();
    }

    /**
     * Stays false unless onRewarded fires, so closing the ad early takes the finish() path and the
     * caller gets the default RESULT_CANCELED.
     */
    private boolean isover = false;
    @Override
    public void onRewardedVideoAdClosed() {
        // 广告关闭, 判断如果没有满意度一直为false
        if (isover) {
            overthis();
        } else {
            finish();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // onRewardedVideoAdClosed reads this flag, so the reward counts only if this callback has
        // fired by the time the ad closes.
        isover = true;
        AppConfig.getHelper().addLog("[AD Rewarded] Load Done");
        // 获得奖励，刷新界面
        if (adListener != null) {
            // Refreshes the sticker screen right away, before this activity finishes.
            adListener.updateView();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Logger.log(TAG,"onRewardedVideoAdLeftApplication: ");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // 加载失败后展示插页广告
        googleInsertAdView = GoogleAdUtils.loadInsertAd(this, Apkid, InterstitialAdid);
        // Whatever the error code, the fallback is the same: an interstitial built from Apkid and
        // InterstitialAdid.
        googleInsertAdView.setAdListener(new AdaptiveAdListener() {
            @Override
            public void loaded() {
                // 插页广告加载完成
                if (adListener != null) {
                    // On this path the sticker screen is refreshed when the interstitial loads,
                    // not when it is watched.
                    adListener.updateView();
                }
                Logger.log("加载成功");
            }

            @Override
            public void loadError() {
                Logger.log("加载失败");
                AppConfig.getHelper().addLog("[AD Rewarded] Load Error");
                // Shows the retry dialog, or re-shows the existing one if it was already built.
                AlertDialogAdError();
            }

            @Override
            public void closeAd() {
                Logger.log("加载成功，关闭广告");
                AlertDialogClose();
                // Closing the interstitial always reaches overthis(), so the caller's result is
                // set whether or not isover was set.
                overthis();
            }
        });
    }

    private void showfiledad() {
        showGoogleAds();
    }

    private void showGoogleAds(){
        if(minterstitialAd.isLoaded()){
            minterstitialAd.show();
        }else{
            minterstitialAd.loadAd(new AdRequest.Builder().build());
            minterstitialAd.show();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.e(TAG,"onRewardedVideoCompleted: ");
    }

    @Override
    protected void onResume() {
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    private void overthis() {
        // Maps the unlock type to a result. Example: shop gives 1002 with an empty intent;
        // background, theme and pattern give RESULT_OK; sticker and brush sticker set none, so the
        // caller sees RESULT_CANCELED and relies on adListener instead.
        if (isbg) {
            setResult(Activity.RESULT_OK);
        } else if (isSticker || isBrushSticker) {
            // 贴纸类型不设置返回结果
        } else if (isShop) {
            setResult(1002, new Intent());
        } else if (isTheme) {
            setResult(Activity.RESULT_OK);
        } else if (isPattern) {
            setResult(Activity.RESULT_OK);
        } else {
            // Reached only when the intent carried none of the type extras.
            setResult(1002, new Intent());
        }

        finish();
        // Called right after finish() so the exit uses a fade instead of the default transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        // Releases the rewarded ad instance and then dismisses and nulls each dialog, so no dialog
        // window outlives the activity.
        mRewardedVideoAd.destroy(this);
        if (minterstitialAd != null) {
            minterstitialAd.setAdListener(null);
            minterstitialAd = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
        if (ad_dialog != null) {
            ad_dialog.dismiss();
            ad_dialog.cancel();
            ad_dialog = null;
        }
        if (ad_dialog_error != null) {
            ad_dialog_error.dismiss();
            ad_dialog_error.cancel();
            ad_dialog_error = null;
        }
        super.onDestroy();
    }


    /**
     * Refreshes any sticker listener, then shows a no-ad dialog whose close button and Back key-up
     * both run overthis(), so the unlock result is still delivered without an ad. Unlike the other
     * two dialogs, it builds a new instance on every call.
     */
    public void AlertDialogAd() {
        if (adListener != null) {
            Logger.log("alert");
            adListener.updateView();
        }
        AppConfig.getHelper().addLog("[AD Rewarded] No Ad");
        try {
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= 11) {
                builder = new AlertDialog.Builder(this, R.style.NoBackGroundDialog);

            }
            View inflate = LayoutInflater.from(this).inflate(R.layout.no_ad, null);
            // dialog的关闭按钮
            View fl_close = inflate.findViewById(R.id.fl_close);
            TextView text1 = inflate.findViewById(R.id.text1);
            TextView text2 = inflate.findViewById(R.id.text2);
            TextView use = inflate.findViewById(R.id.use);
            // 给字段赋值
            text1.setTypeface(AppConfig.typefaceRegular);
            text2.setTypeface(AppConfig.typefaceRegular);
            use.setTypeface(AppConfig.typefaceRegular);
            text1.setText(AppConfig.appContext.getResources().getString(R.string.forgoogleok));
            text2.setText(AppConfig.appContext.getResources().getString(R.string.ad_noad));
            use.setText(AppConfig.appContext.getResources().getString(R.string.use));

            fl_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.log("本地无广告-返回监听");
                    overthis();
                }
            });

            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Acting only on ACTION_UP makes one Back press trigger overthis() once, not
                    // on both down and up.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        Logger.log("本次无广告-返回监听");
                        overthis();
                        return true;
                    }
                    return false;
                }
            });
            // Non-cancelable, so Back reaches only the key listener above and outside touches do
            // nothing.
            builder.setCancelable(false);
            ad_dialog = builder.create();
            ad_dialog.show();
            // Set after show(), because AlertDialog installs its own layout when first shown and
            // would otherwise replace this view.
            ad_dialog.getWindow().setContentView(inflate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void AlertDialogAdError() {
        // A cached instance is re-shown, so repeated failures reuse one dialog and its listeners.
        if (ad_dialog_error != null) {
            ad_dialog_error.show();
            return;
        }
        AppConfig.getHelper().addLog("[AD Rewarded] No Ad");
        try {
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= 11) {
                builder = new AlertDialog.Builder(this, R.style.NoBackGroundDialog);

            }
            View inflate = LayoutInflater.from(this).inflate(R.layout.error_ad, null);
            // dialog的关闭按钮
            View fl_close = inflate.findViewById(R.id.fl_close);
            TextView text1 = inflate.findViewById(R.id.text1);
            TextView text2 = inflate.findViewById(R.id.text2);
            TextView use = inflate.findViewById(R.id.use);
            // 给字段赋值
            text1.setTypeface(AppConfig.typefaceRegular);
            text2.setTypeface(AppConfig.typefaceRegular);
            use.setTypeface(AppConfig.typefaceRegular);
            text1.setText(AppConfig.appContext.getString(R.string.ad_load_error_title));
            text2.setText(AppConfig.appContext.getString(R.string.ad_load_error_content));
            use.setText(AppConfig.appContext.getString(R.string.ad_load_error_retry));

            // 重试按钮
            inflate.findViewById(R.id.rl_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.log("点击加载广告");
                    // 重试，激励广告加载
                    loadRewardedVideoAd();
                    // The loading dialog is not shown again on retry; the new load ends in
                    // onRewardedVideoAdLoaded or in another failure callback.
                    ad_dialog_error.dismiss();
                }
            });

            fl_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Close and Back finish without setResult, so the caller sees RESULT_CANCELED
                    // and nothing is unlocked.
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });

            // 返回按钮监听
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        return true;
                    }
                    return false;
                }
            });
            builder.setCancelable(false);
            ad_dialog_error = builder.create();
            ad_dialog_error.show();
            ad_dialog_error.getWindow().setContentView(inflate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void AlertDialog() {
        // The loading dialog is built once and re-shown on later calls.
        if (dialog != null) {
            dialog.show();
            return;
        }
        try {
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= 11) {
                builder = new AlertDialog.Builder(this, R.style.NoBackGroundDialog);

            }
            View inflate = LayoutInflater.from(this).inflate(R.layout.down_dialog, null);
            // dialog的关闭按钮
            View fl_close = inflate.findViewById(R.id.fl_close);
            TextView loading_ad_tv = inflate.findViewById(R.id.downloading);

            // 给字段赋值
            loading_ad_tv.setTypeface(AppConfig.typefaceRegular);
            loading_ad_tv.setText(AppConfig.appContext.getResources().getString(R.string.loading));

            fl_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppConfig.getHelper().addLog("[AD Rewarded] Close");
                    if (dialog != null) {
                        dialog.dismiss();
                        // Flags any fallback interstitial view as canceled before finishing, since
                        // its callbacks may still arrive.
                        if (googleInsertAdView != null){
                            googleInsertAdView.setCanceled(true);
                        }
                        finish();
                    }
                }
            });

            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Logged for every key event the dialog receives, not only for Back.
                    AppConfig.getHelper().addLog("[AD Rewarded] Close");
                    // A zero repeat count means a held Back key finishes once instead of on each
                    // auto-repeat.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        if (googleInsertAdView != null){
                            googleInsertAdView.setCanceled(true);
                        }
                        finish();
                        return true;
                    }
                    return false;
                }
            });
            builder.setCancelable(false);
            dialog = builder.create();
            dialog.show();
            dialog.getWindow().setContentView(inflate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the loading dialog; on API 17 and above it returns early once the activity is
     * finishing or destroyed, and any exception from dismissing is only printed.
     */
    private void AlertDialogClose() {
        if (dialog != null) {
            try {
                if (Build.VERSION.SDK_INT >= 17 && (isDestroyed() || isFinishing())) {
                    return;
                }
                if (drawable != null) {
                    drawable.stop();
                    drawable = null;
                }
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
