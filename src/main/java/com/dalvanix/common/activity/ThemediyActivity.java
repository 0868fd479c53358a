/*
 * Runs the editor for a theme collage. It takes the ThemeBean selected in ChooseThemeManger and
 * sizes the canvas to the theme's aspect ratio. For online themes it waits until both the theme
 * files and the frame files are on disk, downloading them if needed, before initView loads the
 * theme into ThemeDiyView. Photos come from the system picker, and crop, adjust and font results
 * come from other activities; all of them return through onActivityResult by request code, with
 * bitmaps passed through shared static fields such as AppConfig.cachedBitmap. The single-photo
 * toolbar, the sticker panel and the ad banner take turns on screen, and text stickers travel as
 * Map events on EventBus.
 */
package com.dalvanix.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import midatix.github.com.base_libs.Utils.AnimUtil;
import midatix.github.com.base_libs.Utils.ActivityHelper;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.RippleUtil;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.TextDrawer;
import midatix.github.com.base_libs.Utils.UriUtils;
import midatix.github.com.base_libs.Utils.display.DensityUtil;
import midatix.github.com.base_libs.Utils.screen.NavBarUtils;
import midatix.github.com.base_libs.activity.AppLifecycle;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bitmap.BitmapCropCallback;
import midatix.github.com.base_libs.bitmap.BitmapLoader;
import midatix.github.com.base_libs.bitmap.BitmapSaver;
import midatix.github.com.base_libs.network.NetworkState;
import midatix.github.com.base_libs.dialog.common.ConfirmDialog;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.download.ResourceLoaderBase;
import midatix.github.com.base_libs.service.analytics.AnalyticsHelper;
import midatix.github.com.base_libs.service.remoteconfig.DownloadCallback;
import midatix.github.com.base_libs.sticker.StickerEntry;
import midatix.github.com.base_libs.sticker.StickerImage;
import midatix.github.com.base_libs.sticker.StickerItem;
import midatix.github.com.base_libs.sticker.StickerObject;
import com.dalvanix.newsticker.NoScrollViewPager;
import midatix.github.com.base_libs.view.tipsview.TipsView;

import com.bumptech.glide.Glide;
import com.example.ads.AdBannerUtil;
import com.example.module_adview_google.activity.AdViewHelper;
import com.example.module_gallery.GalleryActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.crop.CropActivity;
import com.dalvanix.common.R;
import com.dalvanix.common.application.FotoCollageApplication;
import com.dalvanix.common.share.ShareActivity;
import com.dalvanix.common.utils.BitmapItem;
import com.dalvanix.common.view.CollageOperationView;
import com.dalvanix.common.view.ShadowStickerView;
import com.dalvanix.common.view.TextStickerListener;
import com.dalvanix.common.view.theme.SinglePicView;
import com.dalvanix.common.view.theme.ThemeDiyView;
import com.dalvanix.common.view.theme.TouchBean;
import com.dalvanix.common.view.theme.ThemeTouchView;
import com.dalvanix.common.widget.TextStickerView;
import com.dalvanix.common.widget.WaveView;
import com.dalvanix.common.widget.choosetheme.ChooseThemeManger;
import com.dalvanix.common.widget.choosetheme.ThemeBean;
import com.dalvanix.common.widget.choosetheme.ThemeStickerinfo;
import com.dalvanix.module_collage.config.CollageConfig;
import com.dalvanix.module_gpuimage.activity.AdjustFilterActivity;
import com.dalvanix.newsticker.activity.StickerActivity;
import com.dalvanix.newsticker.cache.StickerCache;
import com.dalvanix.newsticker.cache.StickerManager;
import com.dalvanix.newsticker.sticker.StickerPanel;
import com.dalvanix.textsticker.instatetext.font.manager.FontManager;
import com.dalvanix.textsticker.instatetext.edit.InstaEditConfig;
import com.dalvanix.textsticker.instatetext.textview.InstaTextView;
import com.dalvanix.textsticker.newText.AddFontPathActvity;
import com.dalvanix.textsticker.newText.AddTextActivity;
import com.dalvanix.textsticker.newText.AddTextEditAct;
import com.dalvanix.textsticker.newText.view.AddTextView;
import com.dalvanix.textsticker.newText.view.StickerTextView;
import com.debug.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the TextStickerListener handed to ThemeDiyView in initthemeview, so the view calls
 * editTextSticker here when a text sticker must be edited in place.
 */
public class ThemediyActivity extends BaseActivity implements TextStickerListener {
    /**
     * Toolbar for the one selected photo. Its visibility is read as state across the class: while
     * it is VISIBLE, a key press, a tap on the collage area or a save closes it first.
     */
    public CardView single_pic_bar;
    public LinearLayout theme_bottom_bar;
    private View rlProgress;
    private FrameLayout rootLayout;
    private RelativeLayout menuparent;
    public View collage_ll;
    private View square_top_bar;
    private TipsView tips_material;
    private ArrayList<Uri> uriList;
    /**
     * Slot last tapped in a fixed-slot theme. It is assigned only by the touch listener set up in
     * initView, so it stays null in free-layout mode and until a slot is tapped. It is the target
     * for replace, crop, mirror, flip and adjust.
     */
    TouchBean usebean;

    private SinglePicView singleView;
    private ThemeDiyView themeDiyView;
    private ThemeBean bean;
    /**
     * Both this and frameStatus must be true before initView runs. onStart sets them directly when
     * nothing has to be downloaded, or the download callbacks set them later.
     */
    private boolean themeStatus = false;
    private boolean frameStatus = false;
    /**
     * Comes from the "isDiy" intent extra. When it is false, the surface view is hidden and paused
     * while the single-photo toolbar is open, and resumed when it closes.
     */
    private boolean mIsDiy;
    /**
     * Measured in a post after the first layout pass, because getHeight returns 0 before that.
     */
    private int initHeight;
    private String tongji = "theme";

    private AnimationDrawable drawable;
    /**
     * Request codes for the image picker: SIZE_PICK_fordiy fills a slot or appends a photo, and
     * ChangePic replaces the selected photo.
     */
    final int SIZE_PICK_fordiy = 1;
    final int ChangePic = 2; // 替换拼图图片

    private RelativeLayout adView;
    private RelativeLayout addrl;

    private ImageView addiv;
    private ImageView stickeriv;
    private ImageView textiv;
    private View stickerll;
    private View textll;
    private TextView addtv, stickertv, texttv;

    /**
     * Set when StickerActivity is launched and reset by doSticker once the chosen stickers have
     * been placed.
     */
    private boolean addStascker = false;
    /**
     * Created on the UI thread, so every delayed task posted here and every AnimUtil animation
     * driven by it runs on the main thread.
     */
    final Handler handler = new Handler();
    private StickerPanel stickerView;
    private RelativeLayout stickerparent;
    private View zhanwei3;
    private View cr;

    private View adParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themediy);
        // Navigation bar colour can only be set on API 21 and higher.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        // Pushes the whole layout down by the status bar height on devices where NavBarUtils
        // reports the content would otherwise sit under it.
        if (NavBarUtils.needsTopPadding(this)) {
            findViewById(R.id.rootlayout).setPadding(0, StatusBarUtils.getStatusBarHeight((Context) this), 0, 0);
        }
        // Registered here and unregistered in onDestroy; onEventMainThread receives the
        // text-sticker and material-update maps.
        EventBus.getDefault().register(this);
        // Points the shared downloader at this activity; onResume sets it again and onDestroy
        // clears it only if it still points here.
        ResourceDownloader.downloadContext = this;
        mIsDiy = getIntent().getBooleanExtra("isDiy", false);
        ActivityHelper.attach(this);
        // init must run before initAd, because setbottommenu inside init is what assigns adParent
        // and adView.
        init();
        initAd();
        // Posted so it runs after the first layout pass, when collage_ll has a real height.
        collage_ll.post(new Runnable() {
            @Override
            public void run() {
                initHeight = collage_ll.getHeight();
                Logger.log("初始化的高度是 " + initHeight);
            }
        });
        // The interstitial is requested one second after creation, and only when the device is not
        // legacy or runs API 19 or higher, the user is not pro, and the build is not debug.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((!FotoCollageApplication.isLegacyDevice || Build.VERSION.SDK_INT >= 19)
                        && !ProStatus.isPro(ThemediyActivity.this) && !AppConfig.isDebug) {
                    AdViewHelper.showInterstitial(ThemediyActivity.this,
                            NetworkState.getInstance().getValue("Appkey"),
                            NetworkState.getInstance().getValue("Save_chaping"));
                }
            }
        }, 1000);
        collage_ll.post(new Runnable() {
            @Override
            public void run() {
                int height = collage_ll.getHeight();
                int height1 = themeDiyView.getHeight();
                Logger.log("布局高度 " + height);
                Logger.log("拼图高度 " + height1);
            }
        });
    }

    /**
     * Screens 1280 px tall or shorter never get a banner. Otherwise pro and debug users get none
     * either, and everyone else gets a banner load whose result either fills adView or hides the
     * banner area.
     */
    private void initAd(){
        if (DensityUtil.getScreenHeight(AppConfig.applicationContext) <= 1280) {
            adParent.setVisibility(View.GONE);
            return;
        }
        if (!ProStatus.isPro(AppConfig.applicationContext) && !AppConfig.isDebug) {
            Map<String,String> map = new HashMap<>();
            map.put("GoogleNative",getKey(0));
            map.put("GoogleAdaptive",getKey(1));
            adBannerutil = new AdBannerUtil(this,map);
            adBannerutil.setLoadCallback(new AdBannerUtil.LoadCallback() {
                @Override
                public void loaded(View view) {
                    addView(view);
                }

                @Override
                public void loadError() {
                    hideAd();
                }
            });
            adBannerutil.loadAd();
        } else {
            adParent.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any earlier banner. The banner area is made visible only when the sticker panel is
     * not on screen, so an ad that loads late does not cover the panel.
     */
    private void addView(View gadview) {
        if (gadview != null) {
            adView.removeAllViews();
            adView.addView(gadview);
            if (stickerparent == null || stickerparent.getVisibility() != View.VISIBLE)//如果没有在编辑贴图和文字，显示banner
                adParent.setVisibility(View.VISIBLE);

        }
    }

    private void hideAd() {
        adParent.setVisibility(View.GONE);
    }

    private AdBannerUtil adBannerutil;
    /**
     * Index 0 gives the native banner key; 1 and any other index give the adaptive banner key.
     */
    private String getKey(int i){
        switch (i){
            case 0:return NetworkState.getInstance().getValue("nativebanner_edit_theme");
            case 1:return NetworkState.getInstance().getValue("editBannerkey_theme");
        }
        return  NetworkState.getInstance().getValue("editBannerkey_theme");
    }
    private void init() {
        stickerparent = (RelativeLayout) findViewById(R.id.stickerparents);
        zhanwei3 = findViewById(R.id.zhanwei3);
        cr = findViewById(R.id.cr);
        // Waits 500 ms so the cr view has been laid out. Its height is stored in the static
        // InstaEditConfig.editHeight for the text editor to read.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InstaEditConfig.editHeight = ThemediyActivity.this.cr.getHeight();
                Logger.log(InstaEditConfig.editHeight);
            }
        }, 500);
        // The theme chosen earlier is read by index from the shared ChooseThemeManger list, so the
        // beans and their bitmaps outlive this activity; onDestroy clears them.
        bean = ChooseThemeManger.getInstance().getList().get(ChooseThemeManger.choosenum);
        Logger.log("bean " + bean);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancel();
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dosave();
            }
        });
        rootLayout = (FrameLayout) findViewById(R.id.rootlayout);
        menuparent = (RelativeLayout) findViewById(R.id.menuparent);
        collage_ll = findViewById(R.id.collage_ll);
        rlProgress = findViewById(R.id.rl_progress);
        square_top_bar = findViewById(R.id.square_top_bar);
        tips_material = (TipsView) findViewById(R.id.tips_material);
        tips_material.setCustomClickListener(new TipsView.CloseListener() {
            @Override
            public void closeView() {
                tips_material.setVisibility(View.GONE);
            }
        });
        // A theme without a slot list is a free layout: isdiy stays true and uriList starts empty.
        // A theme with slots sets isdiy to false and fills uriList with one null per slot, so
        // onActivityResult can set a slot's URI by index. isdiy must be settled here, before
        // setbottommenu and initsingle read it.
        if (bean.getList() == null) {
            uriList = new ArrayList<>(8);
        } else {
            isdiy = false;
            uriList = new ArrayList<>();
            for (int i = 0; i < bean.getList().size(); i++) {
                uriList.add(null);
            }
        }

        findViewById(R.id.fl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        theme_bottom_bar = (LinearLayout) findViewById(R.id.theme_bottom_bar);
        single_pic_bar = (CardView) findViewById(R.id.single_pic_bar);
        setbottommenu();
        initsingle();
        initthemeview();
        // Both limits start at the screen width; setscale lowers the height limit for portrait
        // ratios.
        MaxShowWidth = DensityUtil.getScreenWidth(ThemediyActivity.this);
        MaxShowHeight = MaxShowWidth;
        // bili 2 maps to 3:4, bili 3 to 4:5, and any other value to a square canvas.
        if (bean.getBili() == 2) {
            setscale(3, 4);
        } else if (bean.getBili() == 3) {
            setscale(4, 5);
        } else {
            setscale(1, 1);
        }
        // A tap on empty collage area closes the single-photo toolbar if it is open.
        collage_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (single_pic_bar.getVisibility() == View.VISIBLE)
                    hidesingmenu();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag that marks a return from an ad, and takes the downloader context back in
        // case another activity took it while this one was paused.
        AppLifecycle.resumedFromAd = false;
        ResourceDownloader.downloadContext = this;
    }

    private void setbottommenu() {
            adParent = findViewById(R.id.ad_parent);
        adView = (RelativeLayout) findViewById(R.id.adView);
        addrl = (RelativeLayout) findViewById(R.id.addrl);
        stickerll = findViewById(R.id.stickerll);
        textll = findViewById(R.id.textll);
        addiv = (ImageView) findViewById(R.id.addiv);
        stickeriv = (ImageView) findViewById(R.id.stickeriv);
        textiv = (ImageView) findViewById(R.id.textiv);
        addtv = (TextView) findViewById(R.id.addtv);
        stickertv = (TextView) findViewById(R.id.stickertv);
        texttv = (TextView) findViewById(R.id.texttv);

        // Adding a photo counts as an edit. The first use also clears the one-time hint preference
        // and removes the wave animation before the picker opens.
        addrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEdited = true;
                if (hastouch)
                    endtouch();
                addimg();
            }
        });
        stickerll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEdited = true;
                openSticker();
            }
        });
        textll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEdited = true;
                addwatermark();
            }
        });
        Glide.with(this).load(R.drawable.img_sticker).into(stickeriv);
        Glide.with(this).load(R.drawable.img_font).into(textiv);
        RippleUtil.addRipple(stickerll);
        RippleUtil.addRipple(textll);
        // Fixed-slot themes have no add button; their photos are placed only by tapping a slot.
        if (!isdiy) {//非自定义拼图不能加图删除
            addrl.setVisibility(View.GONE);
            addiv.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(R.drawable.img_del).into(addiv);
            RippleUtil.addRipple(addrl);
            // The wave hint is drawn only while the "themeinfo" preference still holds its default
            // of true.
            if (hastouch()) {
                addwave();
            }
        }
    }

    private void initsingle() {
        singleView = new SinglePicView(this);
        singleView.getBtn_replace().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replace();
            }
        });
        singleView.getBtn_adjust().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjust();// 调色
            }
        });
        // Only free layouts get a crop listener; in fixed-slot themes the crop button is hidden.
        if (isdiy)//自定义拼图才有裁剪功能
            singleView.getBtn_crop().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    crop();
                }
            });
        else {
            singleView.getBtn_crop().setVisibility(View.GONE);
        }
        singleView.getBtn_mirror().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mirrororflip(true);
            }
        });
        singleView.getBtn_flip().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mirrororflip(false);
            }
        });
        single_pic_bar.addView(singleView);
    }

    private void initthemeview() {
        themeDiyView = (ThemeDiyView) findViewById(R.id.collage_operation);
        // Receives callbacks from ThemeDiyView: a tap on a photo toggles the single-photo toolbar,
        // and swaps or deletions hand over the view's current URI list so uriList keeps matching
        // the canvas.
        themeDiyView.setClickDiyEditor(new CollageOperationView.OnDiyEditorListener() {
            @Override
            public void ClickEditor(ShadowStickerView sticker) {
                Logger.log();
                if (single_pic_bar.getVisibility() == View.GONE) {
                    showsingmenu();
                } else {
                    hidesingmenu();
                }
            }

            @Override
            public void swapcollage(ArrayList<Uri> mCollage) {
                uriList = mCollage;
            }

            @Override
            public void endloaddiy() {

            }

            @Override
            public void updatesingle() {

            }

            public void onlogtouch() {

            }

            @Override
            public void delimg(ArrayList<Uri> mCollage) {
                uriList = mCollage;
            }



            // Only free layouts close the toolbar here; in fixed-slot themes the toolbar is closed
            // through hidesingmenu calls elsewhere.
            @Override
            public void hidesingle() {
                if (single_pic_bar.getVisibility() == View.VISIBLE && isdiy) {
                    hidesingmenu();
                }
            }
        });
        themeDiyView.setTextStickerInterface(this);
        // A double tap on a text sticker opens AddTextActivity with no transition and prepares the
        // StickerTextView to be edited over the canvas.
        themeDiyView.setOnTextStickerDoubleClick(new ThemeDiyView.TextStickerDoubleClickListener() {
            @Override
            public void onTextStickerDoubleClick(StickerEntry entry) {
                final StickerItem sticker = entry.getItem();
                StickerItem stickerItem = sticker;
                final StickerTextView strokeTextView = ((TextStickerView) stickerItem).textView;
                // Two captures of the canvas go into static fields that the text screens read as
                // their background.
                AddTextEditAct.stickerBitmap = themeDiyView.captureBitmap(true);
                AddTextView.snapBitmap = themeDiyView.captureBitmap(true);
                Intent intent = new Intent(ThemediyActivity.this, AddTextActivity.class);
                intent.putExtra("width", themeDiyView.getWidth());
                intent.putExtra("height", themeDiyView.getHeight());
                intent.putExtra("type",AppConfig.isCollageKey);
                startActivity(intent);
                overridePendingTransition(0, 0);

                Matrix matrix = entry.getTransform();
                float[] f = new float[9];
                matrix.getValues(f);

                Matrix im_matrix = entry.getInitialMatrix();
                float[] im_f = new float[9];
                im_matrix.getValues(im_f);

                // Matrix.getValues puts scaleX at index 0, scaleY at 4, translateX at 2 and
                // translateY at 5. The text view is scaled to 0.8 of the sticker's initial scale,
                // the same factor addTextStick uses when it renders text back to a bitmap.
                strokeTextView.setScaleX(im_f[0] * 0.8f);
                strokeTextView.setScaleY(im_f[4] * 0.8f);
                // The translation terms cancel to f[2] minus 0.1 of the view width. For example,
                // with a width of 200 and f[2] of 50 the view moves to 50 - 20 = 30. This
                // compensates for the 0.8 scale shrinking the view around its centre.
                strokeTextView.setTranslationX(strokeTextView.getTranslationX() + (f[2] - strokeTextView.getTranslationX()) - (strokeTextView.getWidth() - strokeTextView.getWidth() * 0.8f) / 2);
                strokeTextView.setTranslationY(strokeTextView.getTranslationY() + (f[5] - strokeTextView.getTranslationY()) - (strokeTextView.getHeight() - strokeTextView.getHeight() * 0.8f) / 2);
                strokeTextView.setRotation(entry.rotation);

                // The "edit_text" event is posted 200 ms after AddTextActivity starts, which gives
                // that screen time to start before the event goes out. The sticker's showing flag
                // is then cleared.
                themeDiyView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> map_ = new HashMap<>();
                        map_.put("type", "edit_text");
                        map_.put("text_sticker", strokeTextView);
                        map_.put("is_form_history", false);
                        EventBus.getDefault().post(map_);
                        sticker.showing = false;
                    }
                }, 200);
            }
        });
    }

    /**
     * Reads the one-time hint flag from the "themeinfo" preferences (default true) and caches it
     * in the field.
     */
    private boolean hastouch() {
        hastouch = getSharedPreferences(themeinfo, 0).getBoolean(themeinfo, true);
        return hastouch;
    }

    private boolean hastouch = true;
    private String themeinfo = "themeinfo";

    private void endtouch() {
        //保存数据
        SharedPreferences sp = getSharedPreferences(themeinfo, 0);
        //获得编辑器
        SharedPreferences.Editor ed = sp.edit();
        //保存文件
        ed.putBoolean(themeinfo, false);
        // commit writes synchronously, so the flag is already false if the activity is created
        // again right away.
        ed.commit();
        if (waveView != null) {
            addrl.removeView(waveView);
        }
        waveView = null;
    }

    private WaveView waveView;

    private void addwave() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        waveView = new WaveView(ThemediyActivity.this);
        waveView.setLayoutParams(params);
        waveView.setcolor(Color.parseColor("#99ffffff"));
        // Index 0 puts the wave underneath the children already in addrl.
        addrl.addView(waveView, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Labels are set again on each start, and initView sets them once more after loading.
        addtv.setText(R.string.bottom_11addimg);
        stickertv.setText(R.string.bottom_5sticker);
        texttv.setText(R.string.bottom_6font);
        //这里是在线主题的加载
        if (bean.isOnline()) {
            // An online theme needs no download when it has no sticker info and its background is
            // not online. Otherwise the folder under /.theme/<id> is checked for at least one
            // file.
            if (bean.getStickerinfo() == null && !bean.isBgOnline()) {
                themeStatus = true;
            } else {
                File file = ResourceLoaderBase.getResourceDir("/.theme/" + bean.getId());
                if (file.listFiles() != null && file.listFiles().length > 0) {
                    themeStatus = true;
                } else {
                    rlProgress.setVisibility(View.VISIBLE);
                    // A download starts only when preferOnline or useCloud is set; the progress
                    // view is shown in either case.
                    if (ResourceDownloader.preferOnline || ResourceDownloader.useCloud) {
                        ResourceDownloader.getInstance(ThemediyActivity.this).setProgressCallback(new DownloadCallback() {
                            @Override
                            public void onDownloaded() {
                                themeStatus = true;
                                // The theme and frame downloads finish in any order. Each callback
                                // checks both flags, so whichever finishes second stops the
                                // animation, hides the progress view and calls initView.
                                if (themeStatus && frameStatus) {
                                    if (drawable != null) {
                                        drawable.stop();
                                        drawable = null;
                                    }
                                    rlProgress.setVisibility(View.GONE);
                                    initView();
                                }
                            }
                        }).downloadTheme(bean.getId());
                    }
                }
            }
            if (bean.getFramerName() != null){
                String frameName = bean.getFramerName();
                Logger.log("frameName " + frameName);
                File file = ResourceLoaderBase.getResourceDir("/.framer/" + frameName);
                if (file.listFiles() != null && file.listFiles().length > 0) {
                    frameStatus = true;
                } else {
                    rlProgress.setVisibility(View.VISIBLE);
                    if (ResourceDownloader.preferOnline || ResourceDownloader.useCloud) {
                        ResourceDownloader.getInstance(ThemediyActivity.this).setProgressCallback(new DownloadCallback() {
                            @Override
                            public void onDownloaded() {
                                frameStatus = true;
                                if (themeStatus && frameStatus) {
                                    if (drawable != null) {
                                        drawable.stop();
                                        drawable = null;
                                    }
                                    rlProgress.setVisibility(View.GONE);
                                    initView();
                                }
                            }
                        }).downloadFrame(frameName);
                    } else {
                        // With no download allowed, the frame files cannot be fetched and the user
                        // is told to check the network.
                        Toast.makeText(ThemediyActivity.this, getText(R.string.check_net), Toast.LENGTH_SHORT).show();
                    }
                }
            }else {
                frameStatus = true;
            }
        } else {
            themeStatus = true;
            frameStatus = true;
        }
        // Runs on every start once both resources are ready; the nocreate guard in initView makes
        // sure the theme is loaded only once.
        if (themeStatus && frameStatus) {
            initView();
        }
    }

    boolean nocreate = true;
    private int MaxShowWidth = 0;
    private int MaxShowHeight = 0;

    /**
     * Loads the theme into ThemeDiyView once per activity; nocreate flips to false after the first
     * load.
     */
    public void initView() {
        if (nocreate) {
            // The add icon and placeholder are static on TouchBean, so they are loaded once and
            // reused by later activities.
            if (TouchBean.placeholder == null) {
                TouchBean.addIcon = BitmapLoader.loadFromResources(getResources(), "theme/util/add.png");
                TouchBean.setPlaceholder(BitmapLoader.loadFromResources(getResources(), "theme/util/load.jpg"));
            }
            ArrayList<TouchBean> list = bean.getList();
            if (list != null) {
                for (TouchBean item : list) {
                    item.setScale(scale);
                }
            }
            themeDiyView.loadTheme(bean, bean.getRownum(), bean.getId());

            // Only fixed-slot themes load slot items and get a touch listener. A tap on an empty
            // slot opens the picker, and a tap on a filled slot toggles the toolbar.
            if (!isdiy) {
                Logger.log();
                themeDiyView.loadItems(bean.getList());
                themeDiyView.getTouchview().setOntouch(new ThemeTouchView.TouchListener() {
                    @Override
                    public void addpic(TouchBean themeItem) {
                        usebean = themeItem;
                        addimg();
                    }

                    @Override
                    public void showchoose(TouchBean themeItem) {
                        usebean = themeItem;
                        if (single_pic_bar.getVisibility() == View.GONE) {
                            int i = 0;
                            // Marks each slot by comparing its position with getNowSelect: the
                            // matching slot gets false and every other slot gets true. For
                            // example, with three slots and a selection of 1, the flags become
                            // true, false, true.
                            for (TouchBean item : bean.getList()) {
                                Logger.log("当前选择 " + themeDiyView.getTouchview().getNowSelect());
                                if (themeDiyView.getTouchview().getNowSelect() == i) {
                                    item.setSelected(false);
                                } else {
                                    item.setSelected(true);
                                }
                                i++;
                            }
                            themeDiyView.getTouchview().invalidate();
                            showsingmenu();
                        } else {
                            hidesingmenu();
                        }
                    }
                });
            }
            nocreate = false;
            // The frame and the theme's own stickers are added after the slots, so they are
            // applied on top of the loaded theme.
            if (bean.getFramerName() != null)
                themeDiyView.setbiankuang(bean.getFramerName());
            if (!TextUtils.isEmpty(bean.getStickerinfo()))
                addthemesticker(bean.isOnline());

            addtv.setText(R.string.bottom_11addimg);
            stickertv.setText(R.string.bottom_5sticker);
            texttv.setText(R.string.bottom_6font);
        }
    }

    private boolean isdiy = true;
    private float scale = 1;

    /**
     * Closes the sticker panel first so it and the toolbar are never on screen together, then
     * swaps the bottom bar for the toolbar.
     */
    private void showsingmenu() {
        hidebgview(stickerparent, stickerView);
        AnimUtil.show(single_pic_bar, handler);
        AnimUtil.hide(theme_bottom_bar, handler);

        if (!mIsDiy){
            themeDiyView.getSurfaceView().setVisibility(View.GONE);
            themeDiyView.getSurfaceView().pause();
            themeDiyView.getSurfaceView().invalidate();
        }
    }

    /**
     * Slot selection flags are always cleared, but the bars are swapped back and the surface
     * resumed only if the toolbar is actually showing, so calling this while it is hidden does
     * nothing on screen.
     */
    private void hidesingmenu() {
        ArrayList<TouchBean> list = bean.getList();
        if (list != null) {
            for (TouchBean item : list) {
                item.setSelected(false);
            }
            themeDiyView.getTouchview().invalidate();
        }
        if (single_pic_bar.getVisibility() == View.VISIBLE) {
            AnimUtil.show(theme_bottom_bar, handler);
            AnimUtil.hide(single_pic_bar, handler);

            if (!mIsDiy){
                themeDiyView.getSurfaceView().setVisibility(View.VISIBLE);
                themeDiyView.getSurfaceView().resume();
                themeDiyView.getSurfaceView().invalidate();
            }
        }
    }

    private void replace() {
        choosepic(ChangePic);
    }

    /**
     * Loads the selected photo again from its URI at its crop size, off the current call. The
     * finished bitmap and its earlier adjust data go to AdjustFilterActivity through static
     * fields, and the result returns under request code 113. A null item means getBitwithuri has
     * already shown the error toast.
     */
    private void adjust() {
        final BitmapItem bitmapItem = getBitwithuri();
        if (bitmapItem == null) return;
        BitmapLoader cropper = new BitmapLoader();
        cropper.load(getApplicationContext(), bitmapItem.getUri(), bitmapItem.getCropSize());
        cropper.setCallback(new BitmapCropCallback() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                AppConfig.cachedBitmap = bitmap;
                AdjustFilterActivity.adjustData = bitmapItem.getAdjustData();
                Intent intent = new Intent(getApplicationContext(), AdjustFilterActivity.class);
                startActivityForResult(intent, 113);
                hidesingmenu();
            }
        });
        cropper.start();
    }

    /**
     * Passes the selected photo's current bitmap through AppConfig.cachedBitmap and starts
     * CropActivity with request code 114. With nothing selected it shows an error and does not
     * start the crop.
     */
    private void crop() {
        if (isdiy) {
            ShadowStickerView selectdiysticker = themeDiyView.getSelectdiysticker();
            if (selectdiysticker == null) {
                showerror();
                return;
            }
            AppConfig.cachedBitmap = selectdiysticker.getBitmap();
            hidesingmenu();
        } else {
            if (usebean == null) {
                showerror();
                return;
            }
            AppConfig.cachedBitmap = usebean.getBitmap();
            hidesingmenu();
        }
                startActivityForResult(new Intent(getApplicationContext(), CropActivity.class), 114);
    }

    /**
     * A scale of (-1, 1) mirrors left to right and (1, -1) flips top to bottom. The transform is
     * applied to the view, then recorded on the BitmapItem so getOnepiccropandflip can apply it
     * again after an adjust.
     */
    private void mirrororflip(boolean ismirror) {
        Matrix matrix = new Matrix();
        if (ismirror)
            matrix.setScale(-1, 1);
        else
            matrix.setScale(1, -1);
        if (isdiy) {
            ShadowStickerView selectdiysticker = themeDiyView.getSelectdiysticker();
            if (selectdiysticker != null) {
                selectdiysticker.setDiyMatrix(matrix);
                themeDiyView.getSurfaceView().invalidate();
            } else {
                showerror();
            }
        } else {
            if (usebean != null) {
                usebean.applyMatrix(matrix);
                themeDiyView.getTouchview().invalidate();
            } else {
                showerror();
            }
        }
        BitmapItem pair = getBitwithuri();
        if (pair != null) {
            if (ismirror)
                pair.mirror();
            else
                pair.flip();
        }
    }

    @Override
    public void showerror() {
        String errortoast = getString(R.string.errortoast);
        Toast.makeText(getApplicationContext(), errortoast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Parses the theme's sticker JSON into ThemeStickerinfo entries. Each sticker image is read
     * from the downloaded /.theme/<id> folder for online themes, or from bundled resources
     * otherwise, and placed with its size, offset and rotation. The surface refreshes once after
     * all of them are added.
     */
    private void addthemesticker(boolean hasthtmestickerpath) {
        ArrayList<ThemeStickerinfo> infolist = new Gson().fromJson(bean.getStickerinfo(), new TypeToken<ArrayList<ThemeStickerinfo>>() {
        }.getType());
        for (ThemeStickerinfo item : infolist) {
            Bitmap bitmap;
            if (hasthtmestickerpath) {
                bitmap = BitmapLoader.loadFromStorage(getApplication(), ResourceLoaderBase.getResourceDir("/.theme/") + File.separator + bean.getId() + "/" + item.getPath());
            } else
                bitmap = BitmapLoader.loadFromResources(getResources(), item.getPath());
            themeDiyView.addFramedSticker(bitmap, item.getW(), item.getH(), item.getLeft(), item.getTop(), item.getRoate());
        }
        themeDiyView.getSurfaceView().refreshStickers();
    }

    private void setscale(float x, float y) {
        // x < y is a portrait ratio (3:4 or 4:5). The height limit is the screen height minus the
        // bars around the canvas and the ad height. 1440 px wide screens reserve 136.5 dp instead
        // of 105 dp.
        if (x < y) {
            CollageConfig.setSize(MaxShowWidth, MaxShowWidth);
            // On screens 1280 px tall or shorter the banner is hidden here as well, and its height
            // is not subtracted.
            int ad_height = (int) getResources().getDimension(R.dimen.ad_height);
            if (DensityUtil.getScreenHeight(AppConfig.applicationContext) <= 1280) { // ad
                adParent.setVisibility(View.GONE);
                ad_height = 0;
            }
                if ( DensityUtil.getScreenWidth(AppConfig.applicationContext) == 1440){
                    MaxShowHeight = DensityUtil.getScreenHeight(getBaseContext()) - DensityUtil.dpToPx(getBaseContext(), 136.5f) - ad_height;
                }else {
                    MaxShowHeight = DensityUtil.getScreenHeight(getBaseContext()) - DensityUtil.dpToPx(getBaseContext(), 105.0f) - ad_height;
                }

            // Fits the ratio inside both limits. For example, at 1080 px width with a height limit
            // of 1695, 1695 * 3/4 = 1271 exceeds 1080, so 3:4 becomes 1080 x 1440. With a height
            // limit of 1135, 1135 * 3/4 = 851 fits, so the size is 851 x 1135.
            if (MaxShowHeight * x / y > MaxShowWidth)
                CollageConfig.setSize(MaxShowWidth, MaxShowWidth * y / x);
            else
                CollageConfig.setSize(MaxShowHeight * x / y, MaxShowHeight);
            CollageConfig.init(getApplication());
        }else {
            // A square ratio, or any ratio where x is not smaller than y, uses a width-by-width
            // canvas.
            CollageConfig.setSize(MaxShowWidth, MaxShowWidth);
            CollageConfig.init(getApplication());
        }
        themeDiyView.updateLayout();
    }

    private void addimg() {
        // Nine or more URIs block the picker. The shared string resource's "20" is rewritten to
        // "9" so the toast matches this limit.
        if (uriList != null && uriList.size() > 8) {
            String mores = getResources().getString(R.string.selectmorethan20);
            if (mores.contains("20")) {
                mores = mores.replace("20", "9");
            }
            Toast.makeText(ThemediyActivity.this, mores, Toast.LENGTH_SHORT).show();
            return;
        }
        choosepic(SIZE_PICK_fordiy);
    }

    private void choosepic(int type) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Only starts the picker when some app can handle the intent; otherwise the tap does
        // nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, type);
        }
    }

    private void addsticker() {
        startActivity(new Intent(this, StickerActivity.class));
        addStascker = true;
    }

    boolean canclick = true;

    /**
     * Debounce: the first call returns true and blocks further calls for 500 ms. Each call in that
     * window returns false.
     */
    private boolean isCanclick() {
        if (canclick) {
            canclick = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canclick = true;
                }
            }, 500);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the add-text screen with two captures of the canvas in static fields, the frame
     * surface's size as extras, and a fade transition.
     */
    private void addwatermark() {
        AddTextEditAct.stickerBitmap = themeDiyView.captureBitmap(true);
        AddTextView.snapBitmap = themeDiyView.captureBitmap(true);

        Intent intent = new Intent(ThemediyActivity.this, AddTextEditAct.class);
        intent.putExtra("width", themeDiyView.getSurfaceFramer().getWidth());
        intent.putExtra("height", themeDiyView.getSurfaceFramer().getHeight());
        intent.putExtra("isSnap", false);
        startActivity(intent);
        overridePendingTransition(R.anim.animation_enter_alpha, R.anim.animation_end_alpha);
    }

    InstaTextView instaTextView;

    @Override
    public void editTextSticker(final TextDrawer textDrawer) {
        Handler textHandler = new Handler();
        textHandler.post(new Runnable() {
            @Override
            public void run() {
                instaTextView = new InstaTextView(ThemediyActivity.this, true);
                instaTextView.setFinishEditTextCall(new InstaTextView.FinishEditListener() {
                    @Override
                    public void findshEditing() {
                        rootLayout.removeView(instaTextView);
                        themeDiyView.endTextEdit();
                        instaTextView = null;
                        StickerObject stickerobject = themeDiyView.getselectsticker();
                        if (stickerobject == null) return;
                        if (TextUtils.isEmpty(stickerobject.getContent().getText())) {
                            themeDiyView.getSurfaceView().clearEmptyText();
                        }
                    }

                    public void closeInstaTextView() {
                        rootLayout.removeView(instaTextView);
                    }

                    @Override
                    public void addfont() {
                        addfonts();
                    }

                    @Override
                    public void startEditing() {

                    }
                });
                rootLayout.addView(instaTextView);
                instaTextView.setTextDrawer(textDrawer);
                instaTextView.getShowTextView().setStickerCanvasView(themeDiyView.getSurfaceView());
                themeDiyView.getSurfaceView().setVisibility(View.INVISIBLE);
            }
        });
    }

    private void addfonts() {
        Intent intent = new Intent(this, AddFontPathActvity.class);
        startActivityForResult(intent, 236);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every finger lift resets the static NoScrollViewPager.canScroll to false before normal
        // dispatch.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            NoScrollViewPager.canScroll = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Places each sticker chosen in StickerActivity, which StickerCache holds by name, and records
     * it in StickerManager. The static cache is then cleared so the same selection is not added
     * again on the next call.
     */
    private void doSticker() {
        List<String> stickerNames = StickerCache.nameList;
        if (stickerNames != null && stickerNames.size() > 0) {
            for (String s : stickerNames) {
                addSticker(StickerCache.resMap.get(s));
                StickerManager.getInstance(this).add(StickerCache.resMap.get(s));
            }
        }
        StickerCache.nameList = null;
        StickerCache.resMap = null;
        addStascker = false;
    }

    private void addSticker(StickerImage stickerImage) {
        // Null or recycled bitmaps are skipped. The x position is random in [0, screen width - 200
        // dp) plus 80 dp. The y position is random in [0, highAddSize) plus wideAddSize.
        if (stickerImage.getBitmap() != null && !stickerImage.getBitmap().isRecycled()) {
            Random random = new Random();
            float mAddSize = DensityUtil.getScreenWidth(this) - DensityUtil.dpToPx(this, 200.0f);
            float wideAddSize;
            float highAddSize;
            if (AppConfig.isNarrowScreen()) {
                wideAddSize = DensityUtil.dpToPx(this, 86.0f);
                highAddSize = DensityUtil.dpToPx(this, 150.0f);
            } else if (DensityUtil.getScreenWidth(this) > DensityUtil.dpToPx(this, 590.0f)) {
                wideAddSize = DensityUtil.dpToPx(this, 135.0f);
                highAddSize = DensityUtil.dpToPx(this, 200.0f);
            } else {
                wideAddSize = DensityUtil.dpToPx(this, 95.0f);
                highAddSize = DensityUtil.dpToPx(this, 200.0f);
            }
            addSticker(stickerImage, random.nextInt((int) mAddSize) + DensityUtil.dpToPx(this, 80.0f),
                    random.nextInt((int) highAddSize) + wideAddSize);
        }
    }

    private void addSticker(final StickerImage stickerImage, float addX, float addY) {
        // Names containing "diy" are added as they are, with no analytics.
        if (stickerImage.getName().contains("diy")) {
            themeDiyView.addSticker(stickerImage.getBitmap(), addX, addY);
        } else {
            try {//贴图打点
                String name;
                // The analytics name is the text between the first "/" and the first "_", so
                // "stickers/abc_3.png" gives "abc"; without "stickers/" it runs from the start to
                // the first "_". A name with no "_" throws inside the try, so only the analytics
                // call is skipped and the sticker is still added.
                if (stickerImage.getName().contains("stickers/")) {
                    name = stickerImage.getName().substring(stickerImage.getName().indexOf("/") + 1, stickerImage.getName().indexOf("_"));
                } else {
                    name = stickerImage.getName().substring(0, stickerImage.getName().indexOf("_"));
                }
                FirebaseAnalytics analytics = AnalyticsHelper.getAnalytics();
                Bundle bundle = new Bundle();
                bundle.putString("theme", name);
                analytics.logEvent(AnalyticsHelper.EVENT_THEME, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppConfig.getHelper().logEvent("sticker - selected " + stickerImage.getName());
            // Two fixed names get special bitmaps: foto_1 uses StickerActivity.DateBitmap, and
            // foto_2 is loaded through loadBitmapWithSample with StickerActivity.whitchday.
            if (stickerImage.getName().equals("stickers/foto_1.png")) {
                themeDiyView.addSticker(StickerActivity.DateBitmap, addX, addY);
            } else if (stickerImage.getName().equals("stickers/foto_2.png")) {
                Bitmap bitmap = stickerImage.loadBitmapWithSample(StickerActivity.whitchday, 1);
                themeDiyView.addSticker(bitmap, addX, addY);
            } else {
                themeDiyView.addSticker(stickerImage.getBitmap(), addX, addY);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent returns before the cachedBitmap reset at the end.
        if (data == null) return;
        // Set before the request code or result code is checked, so any result that carries data
        // counts as an edit.
        isEdited = true;
        if (requestCode == SIZE_PICK_fordiy) {
            Uri uri;
            try {
                // Content URIs are resolved to a file and turned into a file URI; other URIs are
                // used as they are. Any exception, including a missing data URI, ends with the
                // noimg toast.
                if (data.getData().toString().contains("content"))
                    uri = Uri.fromFile(UriUtils.getFile(this, data.getData()));
                else
                    uri = data.getData();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this,R.string.noimg,Toast.LENGTH_SHORT).show();
                return;
            }
            if (!GalleryActivity.canOpenUri(uri)) {
                Toast.makeText(this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
                return;
            }
            if (uri != null) {
                // A tapped slot means replacing that slot's photo in a fixed-slot theme. With no
                // slot, the photo is appended to the free layout.
                if (usebean != null)// 非自定义拼图 替换模式
                try {//防止闪退
                    if (uriList == null) {
                        uriList = new ArrayList<>();
                    }
                    Logger.log(usebean.getBitmapItem().getIndex());
                    // Works because init filled uriList with one null per slot. An index outside
                    // the list throws and is caught below, which shows the error toast.
                    uriList.set(usebean.getBitmapItem().getIndex(), uri);
                    // a new photo: none of the last one's mirror, flip, adjust or crop
                    usebean.setBitmapItem(new BitmapItem(null, null, usebean.getBitmapItem().getIndex()));
                    usebean.getBitmapItem().setUri(uri);
                    // The slot gets the canvas size and URI at once; the bitmap arrives later,
                    // when the load finishes.
                    usebean.getBitmapItem().setSize(themeDiyView.getSize());
                    BitmapLoader cropper = new BitmapLoader();
                    cropper.load(this, uri, themeDiyView.getSize());
                    cropper.setCallback(new BitmapCropCallback() {
                        @Override
                        public void onBitmapCropFinish(Bitmap bitmap) {
                            usebean.setBitmap(bitmap, true);
                            themeDiyView.getTouchview().invalidate();
                        }
                    });
                    cropper.start();
                }catch (Exception e) {
                    e.printStackTrace();
                    showerror();
                } else {
                    if (uriList == null) {
                        uriList = new ArrayList<>();
                    }
                    uriList.add(uri);
                    // The whole list is handed to the view so the new photo is laid out with the
                    // others.
                    themeDiyView.setUriList(uriList);
                }
            } else {
                showerror();
            }
        } else if (requestCode == 236) {//获取字体
            if (resultCode == Activity.RESULT_OK) {
                Logger.log();
                // The font picker returns the font index in "num", with a default of 1; the open
                // InstaTextView applies it.
                int data_fontIndex = data.getIntExtra("num", 1);
                instaTextView.setFontIndex(data_fontIndex);
            }
        } else if (requestCode == ChangePic) {
            if (resultCode == Activity.RESULT_OK) {
                final Uri uri = data.getData();
                if (uri != null) {
                    BitmapLoader cropper = new BitmapLoader();
                    cropper.load(this, uri, themeDiyView.getSize());
                    cropper.setCallback(new BitmapCropCallback() {
                        @Override
                        public void onBitmapCropFinish(Bitmap bitmap) {
                            if (bitmap == null) return;
                            if (isdiy) {
                                ShadowStickerView selectdiysticker = themeDiyView.getSelectdiysticker();
                                if (selectdiysticker == null) {
                                    showerror();
                                    return;
                                }
                                // Centres the new bitmap on the old one's bounds. For example,
                                // replacing a 400x300 image with a 300x300 one gives offsets of 50
                                // and 0, so the sticker moves 50 right and the saved image stays
                                // where it was selected.
                                int offset_x = (selectdiysticker.getWidth() - bitmap.getWidth()) / 2;
                                int offset_y = (selectdiysticker.getHeight() - bitmap.getHeight()) / 2;
                                selectdiysticker.setBitmap(bitmap);
                                // The URI is stored on the sticker's BitmapItem so later adjusts
                                // reload the new photo.
                                selectdiysticker.getCallback().setUri(uri);
                                if (offset_x != 0 || offset_y != 0) {
                                    selectdiysticker.moveBy(true, offset_x, offset_y);//保证保存的和选中的位置一样
                                    themeDiyView.refreshSelection();
                                }
                                themeDiyView.getSurfaceView().invalidate();
                            } else {
                                if (usebean != null) {
                                    // a new photo: none of the last one's mirror, flip, adjust or crop
                                    usebean.setBitmapItem(new BitmapItem(null, null, usebean.getBitmapItem().getIndex()));
                                    usebean.getBitmapItem().setSize(themeDiyView.getSize());
                                    usebean.setBitmap(bitmap, true);
                                    usebean.getBitmapItem().setUri(uri);
                                    themeDiyView.getTouchview().invalidate();
                                }
                            }
                        }
                    });
                    cropper.start();
                } else {
                    showerror();
                }
            }
        } else if (requestCode == 114) {
            if (resultCode == Activity.RESULT_OK) {
                // CropActivity leaves its result in the file named by AppConfig.adjustPicName.
                Bitmap bitmap = BitmapSaver.loadBitmap(AppConfig.adjustPicName);
                if (isdiy) {
                    ShadowStickerView selectdiysticker = themeDiyView.getSelectdiysticker();
                    if (selectdiysticker != null) {
                        int offset_x = (selectdiysticker.getWidth() - bitmap.getWidth()) / 2;
                        int offset_y = (selectdiysticker.getHeight() - bitmap.getHeight()) / 2;
                        selectdiysticker.setBitmap(bitmap);
                        if (offset_x != 0 || offset_y != 0) {
                            selectdiysticker.moveBy(true, offset_x, offset_y);//保证保存的和选中的位置一样
                            themeDiyView.refreshSelection();
                        }

                        // The static crop rect and path from CropImageView are copied into new
                        // objects, so the stored values do not follow later crops. In free layouts
                        // a null path clears the previous one; in fixed-slot themes a null path
                        // leaves the old path in place.
                        selectdiysticker.getCallback().setCropRect(new Rect(CropImageView.cropRect));
                        if (CropImageView.cropPath != null) {
                            selectdiysticker.getCallback().setCropPath(new Path(CropImageView.cropPath));
                        } else {
                            themeDiyView.getSelectdiysticker().getCallback().setCropPath((Path) null);
                        }
                        themeDiyView.getSurfaceView().invalidate();
                    } else {
                        showerror();
                    }
                } else {
                    if (usebean != null) {
                        usebean.setBitmap(bitmap, true);
                        usebean.getBitmapItem().setCropRect(new Rect(CropImageView.cropRect));
                        if (CropImageView.cropPath != null) {
                            usebean.getBitmapItem().setCropPath(new Path(CropImageView.cropPath));
                        }
                        themeDiyView.getTouchview().invalidate();
                    } else {
                        showerror();
                    }
                }
            }
        } else if (requestCode == 113) {
            if (resultCode == Activity.RESULT_OK) {
                // The adjusted bitmap was made from the original URI, so the stored crop, mirror
                // and flip are applied again before it replaces the photo.
                Bitmap bitmap = BitmapSaver.loadBitmap(AppConfig.adjustPicName);
                bitmap = getOnepiccropandflip(bitmap);
                getBitwithuri().setAdjustData(AdjustFilterActivity.adjustData);
                // The adjust data is saved on the photo's BitmapItem for the next adjust, then the
                // static handoff is cleared.
                AdjustFilterActivity.adjustData = null;
                if (isdiy) {
                    themeDiyView.getSelectdiysticker().setBitmap(bitmap);
                    themeDiyView.getSelectdiysticker().getCallback().setBitmap(bitmap);
                    themeDiyView.getSurfaceView().invalidate();
                } else {
                    usebean.setBitmap(bitmap, false);
                    themeDiyView.getTouchview().invalidate();
                }
            }
        }
        // Drops the shared handoff bitmap after any result that carried data.
        AppConfig.cachedBitmap = null;
    }

    /**
     * Applies the selected photo's saved crop path and rect first, then one scale matrix for its
     * mirror and flip flags. Both flags together give (-1, -1), the same as a 180° turn. With no
     * selected photo, the bitmap is returned unchanged.
     */
    public Bitmap getOnepiccropandflip(Bitmap bitmap) { //切割翻转
        BitmapItem pair = getBitwithuri();
        if (pair == null) return bitmap;
        Bitmap resbit = bitmap;
        if (pair.getCropPath() != null)
            resbit = CropImageView.cropBitmap(bitmap, getApplicationContext(), pair.getCropPath(), pair.getCropRect());
        boolean ismirrow = pair.isMirrored();
        boolean isflip = pair.isFlipped();
        if (ismirrow || isflip) {
            Matrix matrix = new Matrix();
            if (isflip && ismirrow)
                matrix.postScale(-1, -1);
            else if (isflip)
                matrix.postScale(1, -1);
            else if (ismirrow)
                matrix.postScale(-1, 1);
            resbit = Bitmap.createBitmap(resbit, 0, 0, resbit.getWidth(), resbit.getHeight(), matrix, true);
        }

        return resbit;
    }

    /**
     * Free layouts use the selected sticker's BitmapItem, and fixed-slot themes use the tapped
     * slot's item. When nothing is selected it shows the error toast and returns null.
     */
    private BitmapItem getBitwithuri() {
        BitmapItem bitmapItem = null;
        if (isdiy) {
            ShadowStickerView selectdiysticker = themeDiyView.getSelectdiysticker();
            if (selectdiysticker != null) {
                bitmapItem = selectdiysticker.getCallback();
            } else {
                showerror();
            }
        } else {
            if (usebean != null) {
                bitmapItem = usebean.getBitmapItem();
            } else {
                showerror();
            }
        }
        return bitmapItem;
    }

    private void starthomepage() {
        finish();
    }

    private boolean isEdited = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key while the toolbar is open only closes it, and false leaves the event unconsumed.
        if (single_pic_bar.getVisibility() == View.VISIBLE) {
            hidesingmenu();
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the sticker panel if it is open; otherwise it goes to the exit flow and
            // the event is consumed.
            if (stickerparent != null && stickerparent.getVisibility() == View.VISIBLE) {
                hidebgview(stickerparent, stickerView);
                AnimUtil.hide(stickerparent, handler);
                return false;
            } else {
                dialogCancel();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void dialogCancel() {
        // An unedited collage exits at once. Otherwise the exit waits for the user to confirm in
        // the dialog.
        if (!isEdited) {
            starthomepage();
        } else {
            final ConfirmDialog exitDialog = new ConfirmDialog(this);
            exitDialog.show();
            exitDialog.setPositiveButton(R.string.dialog_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    starthomepage();
                    exitDialog.dismiss();
                }
            });
            exitDialog.setNegativeButton(R.string.dialog_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });
        }
    }

    private void dosave() {
        // Closes the toolbar, which also clears slot highlights, so the capture shows the collage
        // without edit state.
        hidesingmenu();
        Intent intent = new Intent(this, ShareActivity.class);
        // Drops the reference to the previous preview before a new capture is stored for
        // ShareActivity. If the capture fails, a toast is shown and the editor closes instead of
        // opening the share screen.
        if (AppConfig.previewBitmap != null && !AppConfig.previewBitmap.isRecycled()) {
            AppConfig.previewBitmap = null;
        }
        AppConfig.previewBitmap = themeDiyView.captureBitmap(false);
        if (AppConfig.previewBitmap == null) {
            Toast.makeText(AppConfig.applicationContext, getText(R.string.warning_failed_save), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppConfig.cachedBitmap = null;
        // The slot beans belong to the shared ChooseThemeManger list, so their bitmaps and
        // matrices are cleared here and a later session with the same theme starts fresh.
        if (!isdiy) {
            for (TouchBean item : bean.getList()) {
                item.setBitmap(null, false);
                item.applyMatrix((Matrix) null);
            }
        }
        if (adBannerutil != null) {
            adBannerutil.destroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clears the downloader context only if no other activity has taken it over.
        if (ResourceDownloader.downloadContext == this) {
            ResourceDownloader.downloadContext = null;
        }
    }

    @Subscribe
    public void onEventMainThread(Map<String, Object> map) {
        String type = (String) map.get("type");
        if (type != null) {
            // The text editor returns a StickerTextView. Any canvas entry that wraps that same
            // view is removed, and the text is rendered back as a new sticker.
            if (type.equals("refresh_text_bit")) {
                StickerTextView textSticker = (StickerTextView) map.get("text_sticker_view");
                List<StickerEntry> stickers = themeDiyView.getSurfaceView().getStickers();
                // Walks backwards so removing index i does not shift entries still to be checked.
                // Only text stickers are cast to TextStickerView.
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    if (stickers.get(i).getItem() instanceof TextStickerView)
                        if (textSticker == ((TextStickerView) stickers.get(i).getItem()).textView) {
                            stickers.remove(i);
                            Logger.log(" i  = " + i);
                        }
                }
                Logger.log("view.getText() = " + textSticker.getText().toString());
                // Empty text is not added again, so clearing all the text deletes the sticker.
                if (!TextUtils.isEmpty(textSticker.getText().toString())) {
                    try {
                        addTextStick(textSticker);
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                }
            } else if (type.equals("updateMaterial")) {
                BannerType value = (BannerType) map.get("value");
                Logger.log("eventbus " + value.toString());
                if (value == BannerType.Sticker) {
                    if (stickerView != null)
                        stickerView.reload();
                } else if (value == BannerType.Font) {
                    FontManager.reset();
                    if (instaTextView != null) {
                        instaTextView.refresh();
                    }
                }
            }
        }
    }

    /**
     * Draws the text view at 0.8 scale into a bitmap of its full size, then keeps the top-left 0.8
     * part, rounded. For example, 300x101 becomes 240x81. The sticker is centred on the view's
     * rect and tagged with the view so refresh_text_bit can find it later.
     */
    private void addTextStick(StickerTextView textView) {
        int w, h;
        w = textView.getWidth();
        h = textView.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix();
        matrix.setScale(0.8f, 0.8f);
        canvas.setMatrix(matrix);
        textView.draw(canvas);
        Bitmap resbit = Bitmap.createBitmap(bitmap, 0, 0, (int) (w * 0.8f + 0.5f), (int) (h * 0.8f + 0.5f));
        bitmap.recycle();
        RectF rect = textView.getRect();
        themeDiyView.addStickerWithTag(resbit, rect.centerX(), rect.centerY(), false, 1, "text_sticker", textView);
    }

    /**
     * The panel is built once, 40% of the screen high and pinned to the bottom of stickerparent;
     * later calls only animate it in. The material tips and the canvas shrink follow on every
     * call.
     */
    private void openSticker() {
        if (stickerView == null) {
            stickerView = new StickerPanel(this);
            stickerView.showPager();
            stickerView.setStickerClick(new StickerClick());
            int screenHeight = DensityUtil.getScreenHeight(AppConfig.applicationContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.4f));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            stickerparent.addView(stickerView, params);
            stickerparent.setVisibility(View.VISIBLE);
            AnimUtil.show(stickerparent, handler);
        } else {
            AnimUtil.show(stickerparent, handler);
        }

        tips_material.setTips(BaseActivity.BannerType.Sticker);
        hideAllView(stickerView);
    }

    /**
     * Hides the top bar and the banner. Once the panel is measured, the zhanwei3 spacer takes its
     * height. Once the collage area has relaid out, the canvas is scaled down uniformly to fit;
     * for example, an area of 900 with a canvas of 1200 gives 0.75.
     */
    private void hideAllView(View currentview) {
        square_top_bar.setVisibility(View.GONE);
        adParent.setVisibility(View.GONE);
        currentview.post(new Runnable() {
            @Override
            public void run() {
                zhanwei3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, currentview.getHeight()));
                collage_ll.post(new Runnable() {
                    @Override
                    public void run() {
                        int topheight = collage_ll.getHeight();
                        int hegiht = themeDiyView.getHeight();
                        if (hegiht > topheight) {
                            float scale = ((float) topheight) / hegiht;
                            float w = themeDiyView.getScaleX();
                            themeDiyView.setScaleX(scale);
                            themeDiyView.setScaleY(scale);
                        }
                    }
                });
            }
        });
    }

    /**
     * Undoes hideAllView: the spacer goes back to 60 dp and the canvas to scale 1, even if the
     * panel is already gone. The banner and top bar come back only when the panel was still
     * showing.
     */
    private void hidebgview(View parentview, View currentview) {
        if (parentview == null || currentview == null) return;
        zhanwei3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (AppConfig.density * 60)));
        tips_material.setVisibility(View.GONE);
        themeDiyView.setScaleX(1);
        themeDiyView.setScaleY(1);

        if (parentview.getVisibility() == View.GONE) return;
        // Non-pro users get the banner back only on screens taller than 1280 px and only if an ad
        // is already loaded.
        if (!ProStatus.isPro(AppConfig.applicationContext)) {
            if (DensityUtil.getScreenHeight(AppConfig.applicationContext) <= 1280) {
                adParent.setVisibility(View.GONE);
            } else if (adView.getChildCount() > 0) {
                adParent.setVisibility(View.VISIBLE);
            }
        } else {
            adParent.setVisibility(View.GONE);
        }
        square_top_bar.setVisibility(View.VISIBLE);
        if (currentview != null) {
            AnimUtil.hide(parentview, handler);
        }
    }

    /**
     * Connects the sticker panel to this activity: chosen stickers go through doSticker, close
     * hides the panel, and the shop is opened from here.
     */
    private class StickerClick implements StickerPanel.StickerListener {
        @Override
        public void addSticker() {
            doSticker();
        }

        @Override
        public void close() {
            hidebgview(stickerparent, stickerView);
            AnimUtil.hide(stickerparent, handler);
        }

        @Override
        public void startShop() {
            tips_material.setVisibility(View.GONE);
            AppConfig.startShopActivity(ThemediyActivity.this, 1);
        }
    }

}
