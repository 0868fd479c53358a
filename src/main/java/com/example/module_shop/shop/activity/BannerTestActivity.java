/*
 * Shows a detail page for one downloadable material pack (sticker, brush sticker, background,
 * pattern or font) passed in through the launching Intent, and drives it from preview to unlocked
 * to downloaded. onCreate reads the bean, styles the page from its colors and calls loadBanner.
 * loadBanner either shows cached content or resolves a URI, runs the group's preload and calls
 * showContent when it finishes. refreshButtons turns the pack's lock and download state into three
 * mutually exclusive flags that the main button's click handler dispatches on. Results go back to
 * the caller through setResult, and other screens are notified through EventBus maps.
 */
package com.example.module_shop.shop.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.ClickUtils;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.screen.NavBarUtils;
import midatix.github.com.base_libs.base.AdFlags;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.activity.BaseActivity.BannerType;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.remoteconfig.DownloadListener;
import midatix.github.com.base_libs.remoteconfig.PathResolver;
import midatix.github.com.base_libs.remoteconfig.UriCallback;
import midatix.github.com.base_libs.manager.StickerManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.module_shop.R;
import com.example.module_shop.shop.adapter.StickerShowAdapter;
import com.example.module_shop.shop.utils.DownUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import com.debug.log.Logger;

public class BannerTestActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private StickerShowAdapter stickerAdapter;
    private View placeholderView;
    private View backButton;
    private ImageView showImage;
    /**
     * Sent back as the "refresh" extra by returnResult; it is public so other code can set it, and
     * it is not changed in this class.
     */
    public boolean refresh;
    private boolean finishAfter;

    private RelativeLayout progressLayout;
    private RelativeLayout buttonLayout;
    private View downLayout;
    private View noNetworkView;
    private NewBannerBean bannerBean;
    /**
     * Result code for the path where the user taps an already downloaded pack (finishWithSkip), so
     * the caller can tell it apart from refreshResultCode.
     */
    private int finishResultCode = 1006;
    private ResourceDownloader downloader;
    private String typeEnum;
    public static String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
    /**
     * Result code for a plain exit through the back button or back key, sent with the position and
     * refresh extras.
     */
    public static int refreshResultCode = 1005;
    private View proButton;
    private ImageView buttonIcon;
    private TextView titleName2;
    private TextView buttonName;
    private View downProgress;

    /**
     * At most one of these three flags is true at a time. Only refreshButtons sets them, after
     * first clearing all three, and the main button checks them in the order ad, download,
     * downloaded.
     */
    private boolean adRequired;
    private boolean downloaded;
    private boolean downloadRequired;
    /**
     * Index passed in by the caller under "position" (-1 if absent), echoed back unchanged in
     * returnResult.
     */
    private int position;
    private Context context;
    private LottieAnimationView lottieBackground;
    private ImageView bannerIcon;
    private View freeButton;
    private View rootView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == 1002) {
            DownUtil.markDownloaded(bannerBean);
            StickerManager.hideAd(bannerBean);
            postUpdateMaterial();
            refreshButtons();
        } else if (requestCode == AppConfig.requestCodeSub
                && resultCode == AppConfig.requestCodeGallery) {
            ProStatus.purchased = true;
            AdFlags.rewardGranted = true;
            AdFlags.rewardNotified = true;
            refreshButtons();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_test);
        Intent in = getIntent();
        bannerBean = (NewBannerBean) in.getSerializableExtra("list");
        // Window.setNavigationBarColor exists only from API 21, so older devices keep their
        // default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setNavigationBarColor(Color.WHITE);
        }
        if (NavBarUtils.hasNavigationBar(this)) {
            // An empty back color selects the first status bar style (first flag true); any other
            // value selects the second.
            if ("".equals(bannerBean.getBackColor())) {
                StatusBarUtils.applyStatusBar(this, true, true);
            } else {
                StatusBarUtils.applyStatusBar(this, false, true);
            }
            findViewById(R.id.fl).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        context = this;
        position = in.getIntExtra("position", -1);
        typeEnum = in.getStringExtra("typeEnum");
        finishAfter = in.getBooleanExtra("isFinish", false);
        // With no bean there is nothing to show, so the activity finishes and none of the views or
        // listeners are set up.
        if (bannerBean == null) {
            finish();
        } else {
            initViews();
            setListeners();
            LottieAnimationView lottieBack = findViewById(R.id.btn_banner_back);
            // Lottie asks these callbacks for a color filter on every frame. Returning null keeps
            // the animation's own colors. Otherwise layers matching "back" are tinted with the
            // bean's back color and layers matching "round" with its main color, using SRC_ATOP.
            // Both values must be strings Color.parseColor accepts, such as "#RRGGBB".
            lottieBack.addValueCallback(
                    new KeyPath("back", "**"),
                    LottieProperty.COLOR_FILTER,
                    new LottieValueCallback<ColorFilter>() {
                        @Override
                        public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                            if (TextUtils.isEmpty(bannerBean.getBackColor())) return null;
                            return new PorterDuffColorFilter(Color.parseColor(bannerBean.getBackColor()), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
            );
            lottieBack.addValueCallback(
                    new KeyPath("round", "**"),
                    LottieProperty.COLOR_FILTER,
                    new LottieValueCallback<ColorFilter>() {
                        @Override
                        public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                            if (TextUtils.isEmpty(bannerBean.getColor())) return null;
                            return new PorterDuffColorFilter(Color.parseColor(bannerBean.getColor()), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
            );
            // Called last so the views found in initViews exist before loadBanner's callbacks use
            // them.
            loadBanner(bannerBean);
        }
    }


    private void setListeners() {
        // The main button only acts once requestPermission() returns true. It then runs the first
        // flag set by refreshButtons: the rewarded flow, the download, or finishing as skip. When
        // the pack is pro-locked none of the flags is set, so this tap does nothing and the pro
        // button is the way forward.
        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requestPermission()) {
                    if (adRequired) {
                        openRewardedActivity();
                    } else if (downloadRequired) {
                        startDownload();
                    } else if (downloaded) {
                        finishWithSkip();
                    }
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });
        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.openBuyPro(BannerTestActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            returnResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finds the views and fills the static text from the bean. It also loads the banner image,
     * either straight from a URI that PathResolver already cached or after asking
     * ResourceDownloader for a cloud URI.
     */
    private void initViews() {
        rootView = findViewById(R.id.root);
        if (!TextUtils.isEmpty(bannerBean.getColor())) {
            rootView.setBackgroundColor(Color.parseColor(bannerBean.getColor()));
        }
        downLayout = findViewById(R.id.rl_down);
        backButton = findViewById(R.id.banner_back);
        showImage = (ImageView) findViewById(R.id.showimg);
        placeholderView = findViewById(R.id.placeholder2);
        buttonLayout = (RelativeLayout) findViewById(R.id.bt);

        buttonName = (TextView) findViewById(R.id.btn_name);
        buttonName.setTypeface(AppConfig.typefaceBold);
        buttonIcon = (ImageView) findViewById(R.id.btn_icon);
        downProgress = findViewById(R.id.down_progress);
        lottieBackground = (LottieAnimationView) findViewById(R.id.lottie_bg);
        proButton = findViewById(R.id.bt_pro);
        freeButton = findViewById(R.id.bt_free);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
        noNetworkView = findViewById(R.id.nonetwork);

        if (AppConfig.appName.equals(AppConfig.collageMakerName) || AppConfig.appName.equals(AppConfig.photoEditorName)) {

        } else if (AppConfig.appName.equals(AppConfig.inSquareName)) {

        }

        TextView tv = (TextView) findViewById(R.id.redown);
        if (!TextUtils.isEmpty(bannerBean.getBackColor())) {
            tv.setTextColor(Color.parseColor(bannerBean.getBackColor()));
        }
        tv.setTypeface(AppConfig.typefaceLight);
        TextView tvNum = (TextView) findViewById(R.id.number);
        tvNum.setText(bannerBean.getNumber() + " " + getResources().getString(R.string.bottom_5sticker));
        TextView tvSize = (TextView) findViewById(R.id.size);
        tvSize.setText(getResources().getString(R.string.pattern_size) + ":" + bannerBean.getSize());
        // Font packs have no sticker count or banner area. The title comes from the icon name with
        // its extension removed, for example "Roboto.ttf" becomes "Roboto", so the icon must
        // contain a dot. The placeholder gets a height of 50 dp in pixels, which is 150 px at
        // density 3.
        if (bannerBean.getGroup().equals("font")) {
            TextView titleName = (TextView) findViewById(R.id.title_name);
            String newStr = bannerBean.getIcon().substring(0, bannerBean.getIcon().lastIndexOf("."));
            titleName.setText(newStr);
            tvNum.setVisibility(View.GONE);
            findViewById(R.id.rl_banner).setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = showImage.getLayoutParams();
            lp.height = (int) (50 * AppConfig.density);
            placeholderView.setLayoutParams(lp);
        } else {
            String title = bannerBean.getItemName();
            TextView titleName = (TextView) findViewById(R.id.title_name);
            titleName.setText(bannerBean.getItemName());
        }
        titleName2 = (TextView) findViewById(R.id.title_name2);
        titleName2.setTypeface(AppConfig.typefaceBold);
        titleName2.setText(bannerBean.getItemName());

        Logger.log(bannerBean.getBackColor() + "");
        if (!TextUtils.isEmpty(bannerBean.getBackColor())) {
            titleName2.setTextColor(Color.parseColor(bannerBean.getBackColor()));
        }
        ClickUtils.addClickEffect(backButton, backButton);
        ClickUtils.addClickEffect(buttonLayout, this);
        ClickUtils.addProClickEffect(proButton, this);

        bannerIcon = findViewById(R.id.banner_icon);
        // If a URI for the banner image was cached earlier, Glide loads it directly and the
        // listener only returns false, which leaves Glide's normal display and error handling in
        // place.
        String localUri = PathResolver.getInstance().resolve(bannerBean.getLayoutBannerOnline());
        if (!TextUtils.isEmpty(localUri)) {
            Glide.with(AppConfig.applicationContext)
                    .load(localUri)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(bannerIcon);
        } else {
            // With no cached URI, a cloud URI is requested. The URI is saved in PathResolver only
            // after Glide successfully loads the image, and removed again on failure, so the next
            // visit asks for a fresh URI instead of reusing one that failed.
            ResourceDownloader.getInstance(AppConfig.applicationContext)
                    .setUriCallback(new UriCallback() {
                        @Override
                        public void onGetUri(String uri) {
                            Logger.log(uri+"");
                            Glide.with(BannerTestActivity.this)
                                    .load(uri)
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            PathResolver.getInstance().remove(bannerBean.getLayoutBannerOnline());
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            PathResolver.getInstance().put(bannerBean.getLayoutBannerOnline(), uri);
                                            return false;
                                        }
                                    })
                                    .into(bannerIcon);
                        }
                    })
                    .requestCloudUri(bannerBean.getLayoutBannerOnline());
        }
    }

    /**
     * Resets all three action flags and restores button visibility, then picks exactly one state
     * in priority order: pro-locked, ad-locked, not yet in the sorted list (needs download), or
     * downloaded. In the pro-locked branch no flag is set and the free button is hidden. The
     * download and downloaded branches hide the pro button, give the free button a size of 160×50
     * dp and swap the Lottie background animation.
     */
    private void refreshButtons() {
        adRequired = false;
        downloadRequired = false;
        downloaded = false;
        proButton.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        buttonIcon.setVisibility(View.VISIBLE);
        buttonName.setVisibility(View.VISIBLE);
        if (StickerManager.isProLocked(bannerBean)) {
            proButton.setVisibility(View.VISIBLE);
            freeButton.setVisibility(View.GONE);
        } else if (StickerManager.isAdLocked(bannerBean)) {
            buttonIcon.setVisibility(View.VISIBLE);
            buttonIcon.setImageResource(R.drawable.adlock);
            buttonName.setText(getResources().getString(R.string.ad_messenge_top));
            adRequired = true;
        } else if (!DownUtil.isInSort(bannerBean)) {
            proButton.setVisibility(View.GONE);
            buttonIcon.setVisibility(View.VISIBLE);
            buttonIcon.setImageResource(R.drawable.btn_down);
            buttonName.setText(getResources().getString(R.string.warning_to_notice_download));
            freeButton.setLayoutParams(new RelativeLayout.LayoutParams(AppConfig.dpToPx(160f), AppConfig.dpToPx(50f)));
            lottieBackground.setAnimation("animation_json/pro_add.json");
            downloadRequired = true;
        } else {
            proButton.setVisibility(View.GONE);
            buttonIcon.setVisibility(View.VISIBLE);
            buttonIcon.setImageResource(R.drawable.btn_ok);
            buttonName.setText(getResources().getString(R.string.downloaded));
            freeButton.setLayoutParams(new RelativeLayout.LayoutParams(AppConfig.dpToPx(160f), AppConfig.dpToPx(50f)));
            lottieBackground.setAnimation("animation_json/pro_use.json");
            // Hides the progress view that startDownload showed, once the pack counts as
            // downloaded.
            downProgress.setVisibility(View.GONE);
            downloaded = true;
        }
    }

    /**
     * Posts the skip event before finishing so subscribers get the icon while this activity's
     * result is still pending. The returned Intent carries no extras.
     */
    private void finishWithSkip() {
        postSkipMaterial();
        Intent intent = new Intent();
        setResult(finishResultCode, intent);
        finish();
    }

    /**
     * Needs one of the two ResourceDownloader network flags, otherwise it shows a toast. The
     * target activity is looked up by class name at runtime; if that class is not in the app,
     * ClassNotFoundException is caught and printed and nothing opens. It starts with request code
     * 1001, which onActivityResult matches.
     */
    private void openRewardedActivity() {
        if (!ResourceDownloader.useCloud && !ResourceDownloader.preferOnline) {
            Toast.makeText(this, R.string.check_net, Toast.LENGTH_SHORT).show();
        } else {
            try {
                Class name = Class.forName("com.dalvanix.newsticker.activity.RewardedActivity");
                Intent intent = new Intent(this, name);
                String shopvalue = bannerBean.getAdValue();
                // Only for the app name equal to fotoCollageName is the ad value taken from the
                // rotating nextAdValue instead of the bean's own value.
                if (AppConfig.appName.equals(AppConfig.fotoCollageName)) {
                    shopvalue = nextAdValue(bannerBean.getGroup());
                }
                // The shop key is the icon name in upper case.
                intent.putExtra("shopkey", bannerBean.getIcon().toUpperCase());
                intent.putExtra("shopvalue", shopvalue);
                startActivityForResult(intent, 1001);
                overridePendingTransition(R.anim.animation_enter_alpha, 0);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rotates through fixed values using a persistent counter for each group. It reads the
     * counter, stores it plus one, and branches on the old value's remainder. For stickers, a
     * stored count of 4 gives case 1 (4 % 3) and leaves 5 saved. Brush stickers cycle through two
     * cases with % 2. Pattern and any other group skip the counter.
     */
    private String nextAdValue(String group) {
        if ("sticker".equals(group)) {
            int i = (int) PrefHelper.get(AppConfig.applicationContext, "", "AD_Sticker", 0);
            PrefHelper.put(AppConfig.applicationContext, "", "AD_Sticker", i + 1);
            switch (i % 3) {
                case 0:
                    return "";
                case 1:
                    return "";
                case 2:
                    return "";
            }
        } else if ("".equals(group)) {
            int i = (int) PrefHelper.get(AppConfig.applicationContext, "", "", 0);
            PrefHelper.put(AppConfig.applicationContext, "", "", i + 1);
            switch (i % 3) {
                case 0:
                    return "";
                case 1:
                    return "";
                case 2:
                    return "";
            }
        } else if ("pattern".equals(group)) {
            return "";
        } else if ("brush_sticker".equals(group)) {
            // 笔触广告value
            int i = (int) PrefHelper.get(AppConfig.applicationContext, "", "AD_BrushSticker", 0);
            PrefHelper.put(AppConfig.applicationContext, "", "AD_BrushSticker", i + 1);
            switch (i % 2) {
                case 0:
                    return "";
                case 1:
                    return "";
            }
        }
        return "";
    }

    /**
     * Marks the pack downloaded and notifies subscribers right away, then swaps the button content
     * for the progress view. After a fixed 1000 ms on this thread's Handler, refreshButtons
     * re-evaluates the state and hides the progress again in its downloaded branch.
     */
    private void startDownload() {
        DownUtil.markDownloaded(bannerBean);
        postUpdateMaterial();
        buttonIcon.setVisibility(View.GONE);
        buttonName.setVisibility(View.GONE);
        downProgress.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshButtons();
            }
        }, 1000);
    }

    //发送数据
    private void postUpdateMaterial() {
        // Only the sticker, bg, font and pattern groups add a type and value. For any other group,
        // brush_sticker included, the map stays empty and is still posted.
        Map<String, Object> stringObjectMap = new HashMap<>();
        if (bannerBean.getGroup().equals("sticker")) {
            stringObjectMap.put("type", "updateMaterial");
            stringObjectMap.put("value", BannerType.Sticker);
        } else if (bannerBean.getGroup().equals("bg")) {
            stringObjectMap.put("type", "updateMaterial");
            stringObjectMap.put("value", BannerType.Bg);
        } else if (bannerBean.getGroup().equals("font")) {
            stringObjectMap.put("type", "updateMaterial");
            stringObjectMap.put("value", BannerType.Font);
        } else if (bannerBean.getGroup().equals("pattern")) {
            stringObjectMap.put("type", "updateMaterial");
            stringObjectMap.put("value", BannerType.Pattern);
        }
        EventBus.getDefault().post(stringObjectMap);
    }


    //发送数据
    private void postSkipMaterial() {
        // Returns early without posting when there is no bean or no icon, because subscribers need
        // the "icon" entry to identify the skipped item.
        if (bannerBean == null || TextUtils.isEmpty(bannerBean.getIcon())) return;
        Map<String, Object> stringObjectMap = new HashMap<>();
        if (bannerBean.getGroup().equals("sticker")) {
            stringObjectMap.put("type", "skipMaterial");
            stringObjectMap.put("value", BannerType.Sticker);
        } else if (bannerBean.getGroup().equals("bg")) {
            stringObjectMap.put("type", "skipMaterial");
            stringObjectMap.put("value", BannerType.Bg);
        } else if (bannerBean.getGroup().equals("font")) {
            stringObjectMap.put("type", "skipMaterial");
            stringObjectMap.put("value", BannerType.Font);
        } else if (bannerBean.getGroup().equals("pattern")) {
            stringObjectMap.put("type", "skipMaterial");
            stringObjectMap.put("value", BannerType.Pattern);
        }
        // Added for every group, even when no type/value branch matched.
        stringObjectMap.put("icon", bannerBean.getIcon());
        EventBus.getDefault().post(stringObjectMap);
    }

    //开始下载
    private void startDownloadTask() {
        // Same network check as openRewardedActivity, with the two flags in the other order.
        // Without either one the download is not started.
        if (!ResourceDownloader.preferOnline && !ResourceDownloader.useCloud) {
            Toast.makeText(this, R.string.check_net, Toast.LENGTH_SHORT).show();
        } else {
            downloader = ResourceDownloader.getInstance(this);
            // The listener is set on the ResourceDownloader singleton before the group's preload
            // call, so progress and completion from that call reach this page. Completion goes to
            // showContent. Failure and pause are ignored.
            ResourceDownloader task = downloader.setProgressCallback(new DownloadListener() {
                @Override
                public void onDownloadFailure() {
                }

                @Override
                public void onDownloaded() {
                    showContent();
                }

                @Override
                public void onPaused() {
                }

                @Override
                public void onDownloadError() {
                    Logger.log("");
                    noNetworkView.setVisibility(View.VISIBLE);
                    // Drops the cached URI for the resource path that downloadBanner stored, so a
                    // later attempt requests a new one.
                    if (!TextUtils.isEmpty(bannerBean.getResPath())) {
                        PathResolver.getInstance().remove(bannerBean.getResPath());
                    }
                    Toast.makeText(BannerTestActivity.this, R.string.check_net, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDownloadProgress(int downloadSize, int fullSize) {
                    // The progress layout is shown on the first progress report and stays visible
                    // until showStickers hides it.
                    if (progressLayout != null) {
                        progressLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Sticker and brush sticker packs share one preload. A group matching none of these
            // branches installs the listener but starts nothing.
            if (bannerBean.getGroup().equals("sticker") || bannerBean.getGroup().equals("brush_sticker")) {
                task.preloadSticker(bannerBean);
            } else if (bannerBean.getGroup().equals("bg")) {
                task.preloadBackground(bannerBean);
            } else if (bannerBean.getGroup().equals("pattern")) {
                task.preloadPattern(bannerBean);
            } else if (bannerBean.getGroup().equals("font")) {
                task.downloadFont(bannerBean, this);
            }
        }
    }

    /**
     * Shared by the back button and the back key. It returns the caller's position and the refresh
     * flag with refreshResultCode, then finishes.
     */
    public void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("refresh", refresh);
        setResult(refreshResultCode, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the adapter lets the RecyclerView release its item views when the activity is
        // destroyed.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        recyclerView = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, so the no-network view follows the current
        // network flags after the user returns from another screen.
        if (ResourceDownloader.useCloud || ResourceDownloader.preferOnline) {
            noNetworkView.setVisibility(View.GONE);
        } else {
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    //加载banner
    private void loadBanner(NewBannerBean bannerBean) {
        // Decides whether the pack's files are already on disk. Each group has its own hidden
        // folder, and the file name is icon, separator, number and image type. For example, icon
        // "abc", number 12 and type ".png" give "abc/12.png" under the backgrounds folder. Groups
        // other than these three, font included, match no branch, so this method neither downloads
        // nor shows anything for them.
        if (bannerBean.getGroup().equals("sticker") || bannerBean.getGroup().equals("brush_sticker")) {
            if (!ResourceDownloader.isDownloaded("/" + ".newbackgroud/", bannerBean.getIcon() +
                    File.separator + bannerBean.getNumber() + bannerBean.getImgType())) {
                downloadBanner(bannerBean);
            } else {
                showContent();
            }
        } else if (bannerBean.getGroup().equals("bg")) {
            if (!ResourceDownloader.isDownloaded("/" + ".newbackgroud/", bannerBean.getIcon() +
                    File.separator + bannerBean.getNumber() + bannerBean.getImgType())) {
                downloadBanner(bannerBean);
            } else {
                showContent();
            }
        } else if (bannerBean.getGroup().equals("pattern")) {
            if (!ResourceDownloader.isDownloaded("/" + ".pattern/", bannerBean.getIcon()
                    + File.separator + bannerBean.getNumber() + bannerBean.getImgType())) {
                downloadBanner(bannerBean);
            } else {
                showContent();
            }
        }
    }

    //获取下载地址
    private void downloadBanner(final NewBannerBean bannerBean) {
        // Asks for the online URI of the resource path. Once it arrives, the URI is cached in
        // PathResolver and set on the bean as its download path before startDownloadTask runs, so
        // the bean already carries it when passed to the preload calls.
        ResourceDownloader.getInstance(context)
                .setUriCallback(new UriCallback() {
                    @Override
                    public void onGetUri(String uri) {
                        PathResolver.getInstance().put(bannerBean.getResPath(), uri);
                        bannerBean.setDownPath(uri);
                        startDownloadTask();
                    }
                })
                .requestOnlineUri(bannerBean.getResPath());
    }

    //展示banner
    private void showContent() {
        // Buttons are refreshed before the grid is built so the action state is correct by the
        // time the content fades in.
        refreshButtons();
        showStickers();
    }


    //展示贴纸
    private void showStickers() {
        progressLayout.setVisibility(View.INVISIBLE);
        downLayout.setVisibility(View.VISIBLE);

        int numColumn = 3;
        // This local RecyclerView shadows the field of the same name.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rec);
        GridLayoutManager lm = new GridLayoutManager(context, numColumn);
        // The item at position getNumber() spans all three columns and takes a full row, while
        // every other item takes one column. With 12 stickers, positions 0 to 11 fill four rows of
        // three and position 12 sits alone underneath.
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                if (pos == bannerBean.getNumber()) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(lm);
        stickerAdapter = new StickerShowAdapter(BannerTestActivity.this, bannerBean, numColumn);
        recyclerView.setAdapter(stickerAdapter);

        // Cross-fades the progress layout out and the grid in together over 300 ms with a
        // decelerating curve.
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator progressF = ObjectAnimator.ofFloat(progressLayout, "alpha", 1.0f, 0.0f);
        ObjectAnimator recyclerF = ObjectAnimator.ofFloat(recyclerView, "alpha", 0.0f, 1.0f);
        set.setDuration(300);
        set.setInterpolator(new DecelerateInterpolator());
        set.play(progressF).with(recyclerF);
        set.start();
    }
}
