/*
 * Shows a bottom-sheet detail screen for one shop item passed in the launching Intent, with a
 * preview list and a main button whose role depends on the item's state. updateState picks one of
 * four button states from StickerManager checks and sets the canUse, adLocked and needsDownload
 * flags that the button's click handler reads. A rewarded-ad result, a subscription result or a
 * finished download calls updateState(true), which can also insert or apply the item by its group.
 * Collapsing the sheet, the back button and the back key go through finishWithResult, which
 * returns the position and refresh flag to the caller. Purchase and apply state is written to
 * static fields on ShopFlags and ProStatus.
 */
package com.example.module_shop.shop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.ClickUtils;
import midatix.github.com.base_libs.shop.BrushManager;
import midatix.github.com.base_libs.shop.ItemDownloader;
import midatix.github.com.base_libs.shop.ShopFlags;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.remoteconfig.DownloadListener;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.manager.StickerManager;
import midatix.github.com.base_libs.view.helper.RCRelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.debug.log.Logger;
import com.example.module_shop.shop.adapter.BannerAdapter;
import com.example.module_shop.shop.utils.DownUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

public class BannerLayoutActivity extends Activity {
    /**
     * Passed to setResult in finishWithResult; inside onActivityResult the parameter of the same
     * name hides this field.
     */
    public static int resultCode = 1005;
    /**
     * Set only in showUseState when fromAd is true, and sent back as the "refresh" extra.
     */
    public boolean refreshNeeded;
    private int downloadRequestCode = 1006;
    /**
     * After each updateState at most one of canUse, adLocked and needsDownload is true, because
     * resetState clears all three and each show method sets at most one.
     */
    private boolean canUse;
    private boolean adLocked;
    private boolean needsDownload;
    private RelativeLayout freeButton;
    private LottieAnimationView bgAnimation;
    /**
     * Read from the "position" extra, -1 when absent, and echoed back unchanged in the result.
     */
    private int position;
    private ImageView iconView;
    private TextView buttonName;
    private View proButton;
    private View backButton;//返回
    private RecyclerView recyclerView;
    private View noNetworkView;
    private View progressView;
    private NewBannerBean banner;
    private ItemDownloader applier;
    private Context context;
    private View coverView;
    private String typeEnum;
    private RelativeLayout progressLayout;
    //适配器
    private BannerAdapter adapter;
    public BottomSheetBehavior bottomSheet;
    /**
     * Cleared inside the delayed runnable in onResume, not when the runnable is posted.
     */
    private boolean firstResume=true;
    private int counter = 0;
    private boolean finishOnExit;
    private List<String> onlineItems;
    private List<String> savedItems;
    private ResourceDownloader loader;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the request code used by watchRewardedAd; the ad lock is dropped before
        // updateState(true) so the re-check can move past the ad-locked branch.
        if (requestCode == 1001 && resultCode == 1002) {//观看广告
            Logger.log("ad ");
            StickerManager.hideAd(banner);
            updateState(true);
        } else if (requestCode == AppConfig.requestCodeSub && resultCode == AppConfig.requestCodeGallery) {//订阅
            Logger.log("订阅");
            // Three static flags record the subscription before the state is recomputed.
            ProStatus.subscribed = true;
            ShopFlags.subscribed = true;
            ShopFlags.proUnlocked = true;
            updateState(true);
        }

    }

    /**
     * 页面生命周期
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_layout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }


        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window win = getWindow();
            win.setNavigationBarColor(Color.BLACK);
        }
        AppConfig.getHelper().logPage("[BannerLayoutActivity]");
        context = this;
        Intent intent = getIntent();
        // The item arrives serialized under the "list" key; every later method assumes it is
        // non-null.
        banner = (NewBannerBean) intent.getSerializableExtra("list");
        position = intent.getIntExtra("position", -1);
        typeEnum = intent.getStringExtra("typeEnum");
        finishOnExit = intent.getBooleanExtra("isFinish", false);

        if (banner == null) {
            // Returning here keeps bindViews and loadItemLists from dereferencing a null banner.
            finish();
            return;
        } else {
            Logger.log("banner " + banner.getIcon() + "," + banner.getGroup());
        }
        // bindViews must run before setupRecyclerView, which uses progressLayout, and
        // loadItemLists must run before it because the adapter takes both lists.
        bindViews();
        // 本地/在线列表
        loadItemLists();
        setupRecyclerView();
        //底部弹窗初始化
        View bottomView = findViewById(R.id.rc_layout);

        // The cast needs rc_layout to be an RCRelativeLayout, and BottomSheetBehavior.from throws
        // IllegalArgumentException when the view has no BottomSheetBehavior.
        bottomSheet = BottomSheetBehavior.from((RCRelativeLayout)bottomView);


        // 监听状态
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // 如果弹窗收起或关闭
                if (newState == BottomSheetBehavior.STATE_COLLAPSED||newState == BottomSheetBehavior.STATE_HIDDEN) {
                    coverView.setVisibility(View.GONE);

                    finishWithResult();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // The cover's alpha follows the offset up to 0.9; for example 0.5 gives alpha 0.5,
                // while 0.95 returns early and keeps the last value set.
                if(slideOffset>0.9) return;
                coverView.setAlpha(slideOffset);
            }
        });
    }

    /**
     * Saved names come before online names, and in each list samples come before effects.
     */
    private void loadItemLists() {
        // 本地列表
        savedItems = new ArrayList<>();
        savedItems.addAll(banner.getSampleSave());
        savedItems.addAll(banner.getEffectSave());

        // 在线列表
        onlineItems = new ArrayList<>();
        onlineItems.addAll(banner.getSampleOnline());
        onlineItems.addAll(banner.getEffectOnline());
    }

    // 页面显示后弹出
    @Override
    protected void onResume() {
        super.onResume();

        // The sheet is expanded 100 ms after the first resume, which plays the opening animation;
        // later resumes skip this.
        if(firstResume) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                    firstResume=false;
                }
            },100);

        }
    }

    private void setupRecyclerView() {
        // The progress overlay stays up until the adapter reports that all items are loaded.
        progressLayout.setVisibility(View.VISIBLE);
        recyclerView =  findViewById(R.id.rcy);
        LinearLayoutManager layoutManager = new LinearLayoutManager
                (this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets both lists, the item's colour and the item itself.
        adapter =new BannerAdapter(this, savedItems, onlineItems, banner.getColor(),banner);

        adapter.setOnItemClickListener(new BannerAdapter.onItemClickListener() {
            @Override
            public void onProgress(int local, int total) {
                Logger.log("total " +local +"，" + total);
                // For example onProgress(3, 3) hides the overlay, while onProgress(2, 3) leaves it
                // as it is.
                if(local==total) {//加载完成
                    progressLayout.setVisibility(View.GONE);
                } else if(progressLayout.getVisibility()==View.VISIBLE) {
                } else {
                }
            }
        }); // 控制进度条

        recyclerView.setAdapter(adapter);
    }


    /**
     * Besides finding views, this fills the count, size and title texts from banner and ends with
     * the first updateState.
     */
    private void bindViews() {
        backButton = findViewById(R.id.banner_back);
        buttonName = (TextView) findViewById(R.id.btn_name);
        buttonName.setTypeface(AppConfig.typefaceBold);
        iconView = (ImageView) findViewById(R.id.btn_icon);
        proButton = findViewById(R.id.bt_pro);
        coverView = findViewById(R.id.cover);
        freeButton = (RelativeLayout) findViewById(R.id.bt_free);
        bgAnimation = (LottieAnimationView) findViewById(R.id.lottie_bg);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
        progressView = findViewById(R.id.progress);
        noNetworkView = findViewById(R.id.nonetwork);

        if (AppConfig.appName.equals(AppConfig.collageMakerName)) {

        } else if (AppConfig.appName.equals(AppConfig.photoEditorName)) {

        } else if (AppConfig.appName.equals(AppConfig.inSquareName)) {

        } else if (AppConfig.appName.equals(AppConfig.squareQuickName)) {

        }
        ((TextView) (findViewById(R.id.number))).setText(banner.getNumber() + " " + getResources().getString(R.string.bottom_5sticker));
        ((TextView) (findViewById(R.id.number))).setTypeface(AppConfig.typefaceRegular);
        ((TextView) (findViewById(R.id.size))).setText(getResources().
                getString(R.string.pattern_size) + ": " + banner.getSize());
        ((TextView) (findViewById(R.id.size))).setTypeface(AppConfig.typefaceRegular);
        ((TextView) (findViewById(R.id.title_name))).setText(banner.getItemName());

        ClickUtils.addClickEffect(backButton,backButton);
        ClickUtils.addClickEffect(freeButton,this);
        ClickUtils.addProClickEffect(proButton, this);
        // false so the first render never inserts or applies the item.
        updateState(false);
    }

    /**
     * Check order sets priority: pro lock wins over ad lock, which wins over a missing file; only
     * an item passing all three is usable.
     */
    private void updateState(boolean fromAd) {
        resetState();

        if (StickerManager.isProLocked(banner)) {
            showOwnedState();
        } else if (StickerManager.isAdLocked(banner)) {
            showAdLockState();
        } else if (StickerManager.isFileMissing(banner)) {
            showDownloadState();
        } else {
            showUseState(fromAd);
        }


        // setOnClickListener replaces the previous listener, so calling updateState again does not
        // stack handlers; the flags are read at click time.
        freeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (adLocked) {
                    watchRewardedAd();
                } else if (needsDownload) {
                    downloadItem();
                } else if (canUse) {
                    applyAndFinish();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing also fires the sheet callback, which calls finishWithResult when the
                // collapsed state is reached.
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                // 再finish
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishWithResult();
                    }
                },300);

            }
        });
        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the purchase flow; onActivityResult handles a completed subscription.
                AppConfig.openBuyPro(BannerLayoutActivity.this);
            }
        });
    }

    /**
     * Leaves only the pro button visible and sets no action flag, so the main button has nothing
     * to do.
     */
    private void showOwnedState() {
        proButton.setVisibility(View.VISIBLE);
        freeButton.setVisibility(View.GONE);
    }

    /**
     * Makes both buttons visible and clears the action flags; each show method then hides what it
     * does not need.
     */
    private void resetState() {
        adLocked = false;
        needsDownload = false;
        canUse = false;
        proButton.setVisibility(View.VISIBLE);
        freeButton.setVisibility(View.VISIBLE);
    }

    private void showUseState(boolean fromAd) {

        proButton.setVisibility(View.GONE);
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.btn_ok);
        // New LayoutParams fix the button at 160x50 dp and drop any layout rules the button had
        // before.
        freeButton.setLayoutParams(new RelativeLayout.LayoutParams(AppConfig.dpToPx(160.0F), AppConfig.dpToPx(50.0F)));
        bgAnimation.setAnimation("animation_json/pro_use.json");
        buttonName.setText(getResources().getString(R.string.use));
        canUse = true;
        // fromAd is true after an ad or subscription result or a finished download; groups other
        // than the four named ones are not inserted or applied.
        if (fromAd) {
            refreshNeeded = true;
            ShopFlags.subscribed = true;
            ShopFlags.itemApplied = true;
            if (banner.getGroup().equals("sticker")) {
                StickerManager.insertSticker(AppConfig.applicationContext, banner);
            } else if (banner.getGroup().equals("brush_sticker")) {
                BrushManager.insertBrushSticker(AppConfig.applicationContext, banner);
            } else if (banner.getGroup().equals("bg")) {
                // The downloader's static context is cast to ItemDownloader, so that context must
                // implement it.
                if (ResourceDownloader.downloadContext != null) {
                    applier =(ItemDownloader) ResourceDownloader.downloadContext;
                    applier.applyItem(banner);
                }
            } else if (banner.getGroup().equals("pattern")) {
                if (ResourceDownloader.downloadContext != null) {
                    applier =(ItemDownloader) ResourceDownloader.downloadContext;
                    applier.applyItem(banner);
                }
            }
        }

    }

    private void showDownloadState() {
        proButton.setVisibility(View.GONE);
        freeButton.setVisibility(View.VISIBLE);
        freeButton.setLayoutParams(new RelativeLayout.LayoutParams(AppConfig.dpToPx(160.0F), AppConfig.dpToPx(50.0F)));
        bgAnimation.setAnimation("animation_json/pro_add.json");
        iconView.setImageResource(R.drawable.btn_down);
        buttonName.setText(getResources().getString(R.string.warning_to_notice_download));
        needsDownload = true;
    }

    /**
     * The pro button stays visible next to the main button, whose size and animation keep their
     * layout defaults.
     */
    private void showAdLockState() {
        proButton.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.adlock);
        buttonName.setText(getResources().getString(R.string.ad_messenge_top));
        adLocked = true;
    }

    /**
     * Only sticker and brush-sticker items store a pending banner; finish() is called without
     * setResult, so no result data is set on this path.
     */
    private void applyAndFinish() {
        ShopFlags.applyRequested = true;
        if (banner.getGroup().equals("sticker") ||
                banner.getGroup().equals("brush_sticker")) {
            ShopFlags.stickerApplied = true;
            ShopFlags.pendingSticker = banner;
            finish();
        } else if (banner.getGroup().equals("bg")) {
            finish();
        } else if (banner.getGroup().equals("pattern")) {
            finish();
        }
    }

    private void watchRewardedAd() {
        // After 200 ms, and only when a network flag is set, the rewarded screen starts with the
        // uppercased icon as key, and the download starts right away.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (ResourceDownloader.useCloud || ResourceDownloader.preferOnline) {
                    Logger.log("广告：" + banner.getAdKey());
                    Intent intent = new Intent(BannerLayoutActivity.this, AppConfig.getClassByName
                            ("com.dalvanix.newsticker.activity.RewardedActivity"));
                    intent.putExtra("shopkey", banner.getIcon().toUpperCase());
                    intent.putExtra("shopvalue", banner.getAdValue());
                    startActivityForResult(intent, 1001);
                    downloadItem();
                } else {
                    Toast.makeText(BannerLayoutActivity.this, R.string.check_net, Toast.LENGTH_SHORT).show();
                }
            }
        }, 200);
    }

    /**
     * Uses the static resultCode 1005 and returns the position and refresh flag the caller needs
     * to update its list.
     */
    public void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("position", position);
        data.putExtra("refresh", refreshNeeded);
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 释放适配器内存
        if (adapter != null) {
            // The adapter frees its images first, then is detached from the RecyclerView and
            // dropped.
            adapter.releaseImages();
        }

        // 清除 RecyclerView 所有引用
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }

        adapter = null;
        recyclerView = null;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Checked again on every onStart, so the no-network view follows the current download
        // flags.
        if (!ResourceDownloader.useCloud && !ResourceDownloader.preferOnline) {
            noNetworkView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        } else {
            noNetworkView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key closes at once, without the collapse animation the back button plays.
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //下载
    private void downloadItem() {
        // Same network gate as watchRewardedAd; without either flag nothing is downloaded.
        if (!ResourceDownloader.preferOnline && !ResourceDownloader.useCloud) {
            Toast.makeText(this, R.string.check_net, Toast.LENGTH_SHORT).show();
            return;
        }
        loader = ResourceDownloader.getInstance(this);
        //添加回调接口
        ResourceDownloader downloader = loader.setProgressCallback(new DownloadListener() {
            @Override
            public void onDownloadProgress(int downloadName, int fileName) {

            }

            @Override
            public void onDownloaded() {
                // The item is marked downloaded and flagged as no longer online before the state
                // is rechecked.
                DownUtil.markDownloaded(banner);
                if (banner != null) {
                    banner.setOnline(false);
                }

                // An item that is still ad-locked keeps its ad button until the rewarded result
                // comes back through onActivityResult.
                if(!StickerManager.isAdLocked(banner)){
                    updateState(true);
                }
            }

            @Override
            public void onDownloadError() {
                Toast.makeText(BannerLayoutActivity.this, R.string.check_net, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadFailure() {
            }

            @Override
            public void onPaused() {
            }
        });
        //分发下载
        if (banner.getGroup().equals("sticker") || banner.getGroup().equals("brush_sticker")) {
            downloader.downloadSticker(banner, this);
        } else if (banner.getGroup().equals("bg")) {
            downloader.downloadBackground(banner, this,false);
        } else if (banner.getGroup().equals("pattern")) {
            downloader.downloadPattern(banner, this);
        }
    }
}
