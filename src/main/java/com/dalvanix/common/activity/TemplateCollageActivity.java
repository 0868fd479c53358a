package com.dalvanix.common.activity;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.AdjustItem;
import midatix.github.com.base_libs.Utils.ActivityUtils;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.FilterType;
import midatix.github.com.base_libs.Utils.ScreenUtils;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.screen.NavBarUtils;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bean.history.DraftBean;
import midatix.github.com.base_libs.bean.history.HistoryDataBean;
import midatix.github.com.base_libs.bean.history.HistoryStickeBean;
import midatix.github.com.base_libs.bean.history.HistoryTemplateBean;
import midatix.github.com.base_libs.recycler.ItemClickListener;
import midatix.github.com.base_libs.resource.FilterResource;
import midatix.github.com.base_libs.remoteconfig.RemoteConfig;
import midatix.github.com.base_libs.download.ResourceLoaderBase;
import midatix.github.com.base_libs.sticker.StickerManager;
import midatix.github.com.base_libs.view.DragAlertView;
import midatix.github.com.base_libs.view.SmartRadioButton;
import midatix.github.com.base_libs.view.adjustbar.AdjustBar;
import midatix.github.com.base_libs.view.adjustbar.AdjustBarLayout;
import midatix.github.com.base_libs.view.helper.RCRelativeLayout;
import com.dalvanix.newsticker.NoScrollViewPager;
import midatix.github.com.base_libs.view.tipsview.TipsView;
import midatix.github.com.diy_sticker.NewCutoutActivity;
import midatix.github.com.diy_sticker.NewDiystickerActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.example.admanager.AdManager;
import com.example.module_gallery.GalleryActivity;
import com.google.gson.Gson;
import com.dalvanix.common.R;
import com.dalvanix.common.bean.BackBgView;
import com.dalvanix.common.bean.SaveClickBean;
import com.dalvanix.common.view.CollageOperationView;
import com.dalvanix.common.view.ShadowStickerView;
import com.dalvanix.common.widget.BottomBarView;
import com.dalvanix.common.widget.DiySinglePicBarView;
import com.dalvanix.common.widget.SinglePicBarView;
import com.dalvanix.common.widget.adapter.ColorAdapter;
import com.dalvanix.common.widget.scale.ScaleLayout;
import com.dalvanix.module_bgview.newbgview.BgSelectView;
import com.dalvanix.module_collage.puzzle.layout.PuzzleLayout;
import com.dalvanix.module_collage.settings.CollageSettings;
import com.dalvanix.module_collage.view.AdjustBarView;
import com.dalvanix.module_collage.view.CollageIconView;
import com.dalvanix.module_gpuimage.AdjustInfo;
import com.dalvanix.module_gpuimage.lib.filter.gpu.father.GPUImageFilter;
import com.dalvanix.module_gpuimage.res.GpuFilterItem;
import com.dalvanix.module_gpuimage.view.FilterView;
import com.dalvanix.newsticker.data.StickerDataManager;
import com.dalvanix.newsticker.frame.FrameCache;
import com.dalvanix.newsticker.frame.FramePanelView2;
import com.dalvanix.newsticker.sticker.StickerPanel;
import com.dalvanix.pattern.BgPatternView;
import com.dalvanix.pattern.PatternPagerView;
import com.dalvanix.pattern.bean.PatternBean;
import com.dalvanix.textsticker.instatetext.font.manager.FontManager;
import com.dalvanix.textsticker.instatetext.textview.InstaTextView;
import com.debug.log.Logger;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import midatix.github.com.base_libs.Utils.AnimUtils;
import midatix.github.com.base_libs.Utils.ToolbarAnimUtils;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.Utils.ToastUtils;
import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.Utils.display.DensityUtil;
import midatix.github.com.base_libs.activity.TextEntryState;
import midatix.github.com.base_libs.base.ImageCache;
import midatix.github.com.base_libs.bean.history.HistoryTextStickeBean;
import midatix.github.com.base_libs.bean.history.ImageBean;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.bitmap.BitmapBlur;
import midatix.github.com.base_libs.bitmap.BitmapCropCallback;
import midatix.github.com.base_libs.bitmap.BitmapCropTask;
import midatix.github.com.base_libs.bitmap.BitmapLoader;
import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.bitmap.BitmapSaver;
import midatix.github.com.base_libs.bitmap.crop.MultiCropTask;
import midatix.github.com.base_libs.dialog.common.ConfirmDialog;
import midatix.github.com.base_libs.dialog.exit.ExitDialog;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.editor.core.CanvasCenter;
import midatix.github.com.base_libs.listener.CollageLoadingListener;
import midatix.github.com.base_libs.network.NetworkState;
import midatix.github.com.base_libs.resource.FilterResource.BgSourceType;
import midatix.github.com.base_libs.resource.AssetStickerList;
import midatix.github.com.base_libs.resource.BgImageRes;
import midatix.github.com.base_libs.service.analytics.AnalyticsHelper;
import midatix.github.com.base_libs.analytics.event.EventStats;
import midatix.github.com.base_libs.sticker.StickerEntry;
import midatix.github.com.base_libs.sticker.StickerImage;
import midatix.github.com.base_libs.sticker.StickerItem;
import midatix.github.com.base_libs.sticker.StickerMatrices;
import midatix.github.com.base_libs.view.adjustbar.AdjustBarCallbacks;
import midatix.github.com.base_libs.view.adjustbar.AdjustFilterBar;
import midatix.github.com.base_libs.view.adjustbar.SeekBarView;
import midatix.github.com.base_libs.view.bubbleSeekbar.BubbleSeekBar;

import com.dalvanix.brushcanvas.activity.Tem_BrushActivity_diy;
import com.dalvanix.common.application.FotoCollageApplication;
import com.dalvanix.common.model.UserFavoriteBean;
import com.dalvanix.common.share.ShareActivity;
import com.dalvanix.common.util.BitmapUtil;
import com.dalvanix.common.utils.BitmapItem;
import com.dalvanix.common.utils.CollageSizeUtils;
import com.dalvanix.common.utils.DiyUtils;
import com.dalvanix.common.utils.MultiCropper;
import com.dalvanix.common.widget.TextStickerView;
import com.dalvanix.common.widget.scale.ScaleAdapter;
import com.dalvanix.common.widget.scale.ScaleItem;
import com.dalvanix.module_bgview.newbgview.BgBannerManager;
import com.dalvanix.module_bgview.newbgview.FeaturedBgPage;
import com.dalvanix.module_collage.CollageTemplateFactory;
import com.dalvanix.module_collage.CollageView;
import com.dalvanix.module_collage.config.CollageConfig;
import com.dalvanix.module_collage.model.CollageTemplateHelper;
import com.dalvanix.module_collage.puzzle.layout.PuzzleElementFactory;
import com.dalvanix.module_collage.puzzle.layout.PuzzleLayoutProvider;
import com.dalvanix.module_collage.puzzle.view.CollageLayoutView;
import com.dalvanix.module_collage.template.CollageTemplate;
import com.dalvanix.module_collage.template.TemplateLayer;
import com.dalvanix.module_collage.view.CollageIconAdapter;
import com.dalvanix.module_gpuimage.AdjustValueConverter;
import com.dalvanix.module_gpuimage.GpuFilterHelper;
import com.dalvanix.module_gpuimage.activity.AdjustFilterActivity;
import com.dalvanix.module_gpuimage.lib.filter.gpu.GPUFilterFactory;
import com.dalvanix.module_gpuimage.lib.filter.gpu.core.GPUImage;
import com.dalvanix.module_gpuimage.lib.filter.gpu.father.GPUImageFilterGroup;
import com.dalvanix.module_gpuimage.lib.filter.listener.OnPostFilteredListener;
import com.dalvanix.module_gpuimage.view.FilterManager;
import com.dalvanix.newsticker.activity.AddStickerActivity;
import com.dalvanix.newsticker.activity.BrushStickerActivity;
import com.dalvanix.newsticker.activity.StickerActivity;
import com.dalvanix.newsticker.cache.StickerCache;
import com.dalvanix.newsticker.frame.FrameConfigLoader;
import com.dalvanix.newsticker.frame.callback.FrameNavigationListener;
import com.dalvanix.pattern.PatternBannerManager;
import com.dalvanix.pattern.RandomImgView;
import com.dalvanix.textsticker.instatetext.color.SetColorView;
import com.dalvanix.textsticker.instatetext.edit.TextEditConfig;
import com.dalvanix.textsticker.newText.AddTextActivity;
import com.dalvanix.textsticker.newText.AddTextEditAct;
import com.dalvanix.textsticker.newText.view.AddTextView;
import com.dalvanix.textsticker.newText.view.StickerTextView;
import com.example.ads.AdBannerUtil;
import com.example.module_adview_google.activity.AdHelper;
import com.example.module_adview_google.activity.AdMobHelper;
import com.example.module_adview_google.ads.GoogleInterstitial;
import com.example.module_gallery.GalleryAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.reflect.TypeToken;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.crop.CropActivity;
import com.isseiaoki.simplecropview.crop.CropForOnepicActivity;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Editing screen for templates, collages, single pictures and DIY stickers. onCreate picks one of
 * three entry paths: a restored draft, a shared image, or pictures chosen in the gallery.
 */
public class TemplateCollageActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, ItemClickListener {

    public Bitmap mBitmap;

    private static final String USER_FAVORITE = "user_favorite";
    private static final String KEY_FAVORITE_COLLAGE = "key_favorite_collage";
    private static final String KEY_FAVORITE_DIY = "key_favorite_diy";
    private static final String KEY_FAVORITE_ONE_PIC = "key_favorite_one_pic";
    private static final String KEY_COLLAGE_SHADOW = "key_collage_shadow";
    private static final int DIY_BOTTOM_MENU_COLOR = -1726671338;
    public static final String HISTORY_BG_NAME = "bg_history.jpg";
    public static final String HISTORY_BRUSH_NAME = "brush_history.png";
    private static final int QUICK_TYPE_BOTTOM = 57;
    private static final int QUICK_TYPE_CENTER = 58;
    private static final int QUICK_TYPE_FILL = 59;
    private static final int QUICK_TYPE_LEFT = 53;
    private static final int QUICK_TYPE_RIGHT = 54;
    private static final int QUICK_TYPE_TOP = 55;
    /**
     * This is static, so it is shared by every instance of this activity.
     */
    public static boolean sNeedSaveImage = true;

    private final int tobrush = 1111;
    Bitmap seektouchback;
    public Bitmap blurBit;

    /**
     * 背景选中颜色
     */
    public Bitmap colorSelectBit;
    Bitmap seektouchbackcolor;
    Bitmap sewenBit;
    public NewCutoutActivity.DIY DiyType = null;
    private boolean showPatternAdjust = true;
    private Uri bguri;

    public static String BG_TEXT;
    public static String BG_FREE;
    public static String BG_DOWNLOADING;

    private boolean bgUriFlag;

    private View guide;
    public static String version;

    public int alpha;
    private View cr;
    private RCRelativeLayout singleparent;
    public LinearLayout filtermenu_container;
    private RelativeLayout filtermenu;
    private RelativeLayout filter_adjust_container;
    private RelativeLayout scalemenu;
    private RelativeLayout bottommenu;

    private int filterPos;
    private int filterProgress;
    private GpuFilterItem gpuFilterRes;
    public GpuFilterItem tempGPUFilterRes;
    public GPUImageFilter tempGPUImgeFilter;
    private FilterType allSeletType = FilterType.NOFILTER;
    private AdBannerUtil adBannerutil;
    private View adParent;
    private RelativeLayout adView;
    private View adjustbottombt;

    private boolean allFlag;
    private RelativeLayout adjustfiltermenu;

    private int allFilterPos;
    public int colorIndex = 1;
    public int oldColorPos = 1;
    public int oldColorWidth = 40;

    public SmartRadioButton adjust;
    public SmartRadioButton bottom_ratio;
    public SmartRadioButton bottom_template;
    public ImageView bottom_round;
    public SmartRadioButton bottom_board;
    private View btn_template_pro;
    public ImageView btn_template_pro_iv;
    public ImageView top_round;
    private RelativeLayout secondaryMenu;

    private FrameLayout collageLl;

    private FrameLayout nativeView;
    private RelativeLayout toorBar;

    public SmartRadioButton filter;
    public SeekBar framer_color_seekbar;
    CollageOperationView collageOperationView;
    public LinearLayout real_show_color_ll;

    private View framercolorbt_close;
    public AdjustBar adjustbar;
    public AdjustBarLayout adjustBarLayout;
    private AdjustFilterBar adjustFilterLayout;
    private AdjustFilterBar adjustPatternLayout;

    public boolean isAnimation;
    public boolean isCollage;
    public boolean isShowSingleBar;
    /**
     * 是否是进入了选中吸管的状态
     */
    public boolean isStrawSelect;

    private String nowScale;

    private RelativeLayout frameparent;
    private TextView frameTv;
    private FramePanelView2 framerlayout;
    private FrameLayout collageParent;

    private BottomBarView bottomBarView;
    private SinglePicBarView singlePicBarView;
    private DiySinglePicBarView singlePicBarView_diy;

    private FilterView filterView;
    OnFilterAllListener filterAllListener;
    private TextView filterTv;
    /**
     * 本地图片URL地址集合
     */
    private ArrayList<String> string_uris;
    // 初始化之后的拼图集合
    private ArrayList<Uri> uriList;

    private AdjustBarView adjustBarView;
    private LottieAnimationView lottie_adjust;
    private ArrayList<PuzzleLayout> puzzles;
    private View bottombt;
    private View scalebottombt;
    private View filterbottombt;
    private RelativeLayout filterparent;
    private LinearLayout adjustparent;
    private LinearLayout menuparent;
    private LinearLayout scaleparent;
    private RelativeLayout bottomparent;
    private RelativeLayout textparents;
    private RelativeLayout patternparent;
    private PatternBean bean;
    private BgPatternView patternView;
    PatternPagerView patternLayout;
    private BgSelectView bgView;
    private BackBgView backBg;
    private SaveClickBean saveClickBean;
    ScaleLayout scaleLayout;
    private ColorAdapter coloradapter;
    private RecyclerView colorrec;
    private View framercolorbt;
    private View framercolorbt_all_new;
    private RecyclerView colorrec_all_new;
    private ColorAdapter coloradapter_all_new;
    private SeekBar framer_color_seekbar_all_new;

    private RelativeLayout framercolorrl;
    private View framercolorrl_all_new;
    /**
     * Request code for the image picker. It is not final, so any code that changes it also changes
     * how results are matched.
     */
    public static int SIZE_PICK_IMAGE = 6;
    public static int SIZE_PICK_fordiy = 7;

    /**
     * This is true whenever no slide-in of the single-picture bar is running.
     */
    private boolean singleparentDone = true;

    private PopupWindow mCropPop;
    private boolean mPopIsShow;

    private TipsView tips_material;

    private StickerPanel stickerView;
    private RelativeLayout stickerparent;// 贴纸

    private ShadowStickerView selectdiysticker;
    private LinearLayout shadow_lin;
    private InstaTextView instaTextView;
    private CollageIconView iconListView;
    private View square_top_bar;
    private View hideTop;
    private View hideBottom;
    CollageIconAdapter.OnSelectPositionListener onSelectPositionListener;
    public ArrayList<AdjustItem> list;

    private boolean mFromHistory = false;
    private boolean mFromDraft = false;
    private DraftBean mDraft;
    private HistoryTemplateBean templateBeans;
    private int templateNumber;

    /**
     * 是否是用户收藏的样式
     */
    private boolean mIsFavorite = false;
    private boolean mIsUserTemplate = false;
    // when set, onStop does not save a draft
    private boolean mUserClick;
    /**
     * 400 is the initial value of both user fields, so a value still at 400 means no user
     * favourite scale or background colour has been set.
     */
    private int mUserScalePos = 400;
    /**
     * 400 is the "no saved value" sentinel for both fields, checked in doUserFavoriteBg and
     * doUserFavoriteScaleAfterLoading.
     */
    /**
     * 400 is the starting value and the value restored for image backgrounds. A parsed color or
     * 200 replaces it.
     */
    private int mUserBgColorIndex = 400;

    private LinearLayout mQuickButtonLayout;
    private ImageView mButtonQuickBottom;
    private ImageView mButtonQuickCenter;
    private ImageView mButtonQuickFill;
    private ImageView mButtonQuickLeft;
    private ImageView mButtonQuickRight;
    private ImageView mButtonQuickTop;
    /**
     * This is the last quick layout type, used to rebuild the layout after a ratio change. 0 falls
     * back to the square layout.
     */
    private int mLastQuickType = 0;

    private int mFrameColorLayoutHeight;
    private boolean mIsFrameColorClosedAnime;
    private Bitmap mHistoryDateBitmap;
    private Bitmap mHistoryWeekBitmap;
    private int mPadding;

    private String SinglePicBar = "SinglePicBar";
    public DragAlertView drag_alert_view;
    public View drag_alert_view_rl;
    public View question_mark;
    private View collage_tips;
    public HistoryDataBean historyDataBean;
    public String historyJsonPath;

    private boolean mShowDiyTopBarAnimation = false;

    private int seladjustnum = 0;
    private String localvalue = "usepicnum";

    /**
     * Size budget passed to getIconCollageCropSize for the template icon crops.
     */
    /**
     * Requested size passed to BitmapLoader.loadBitmap for background images.
     */
    private int sys_img_quality = 2048;
    /**
     * While this is true, iniPuzzle also sets up the collage background.
     */
    /**
     * Guards the one-time setup in onStart and onResume. Only onResume clears it, and only after
     * the listeners and bottom bar are built. So if uriList is still null, setup is retried on the
     * next resume.
     */
    private boolean isCreate = true;
    private String templateName = "";
    /**
     * Saved as-is into the history bean as maxShowWidth/maxShowHeight.
     */
    private int MaxShowWidth = 0;
    private int MaxShowHeight = 0;
    private int bordertype = 0;
    private boolean isEdited = false;
    private boolean canClickDiyEditor = true;
    private boolean listshow = false;
    private boolean isShowShadow = true;
    /**
     * These toggled states outlast any single bar, and each tap flips them.
     */
    boolean mirror = false;
    boolean flip = false;
    int flipMirrorIndex;
    private String CLICK_OPTIONS = "Click Options";
    private String NEW_BACKGROUND = "Background New";
    private String CLICK_TOOL_BAR = "Click ToolBar";
    private Boolean addStascker = false;
    private String clicktag = "color";
    private int clicktagpos = 0;
    /**
     * The blur background starts at 30. A value of 0 takes a separate path in setFilter.
     */
    private int bgprogress = 30;
    private boolean isopen = false;
    private boolean isdiy = false;
    private boolean isonepic = false;
    private String tongji = "tongji";
    private boolean isInSquareCamera = false;
    private boolean mIsRandomBg = false;
    private boolean mLoadingDone = false;
    private boolean mIsTempDraft = false;
    private boolean choose = false;
    private int choosecolortype_bg = 0;
    /**
     * A value of -1 means no frame has been restored yet.
     */
    /**
     * These hold -1 while nothing has been picked; the frame values are committed in close().
     */
    private int framePageIndexTemp = -1;
    private int framePositionTemp = -1;
    private boolean isNoRatioMode = false;
    private int mDiySelectIndexTemp = -1;
    /**
     * This is cleared when the brush screen opens and set again two seconds later.
     */
    private boolean cangobrush = true;
    public int MaxAlpha = 255;
    boolean flag = false;
    private boolean frameFlag = false;
    /**
     * This is the index of the selected ratio. For a single picture, 0 means free mode with no
     * fixed ratio.
     */
    int scalepos = 0;
    int oldcolor = 0;
    /**
     * Read by the type 6 background: 0 means plain, and 1 to 20 means blurred.
     */
    private int mBgBackProgress = 0;
    Bitmap randomBitmap = null;
    String randomFilePath = "";
    int randomLayout = 1;
    int randomColor = -1;
    int tempIndex = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every finished gesture switches paging off in all NoScrollViewPager instances, because
        // the flag is static. It is cleared before the event is passed on, so views handling this
        // same up event already see paging off.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            NoScrollViewPager.canScroll = false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, including the one for the status
        // bar padding.
        setContentView(R.layout.activity_template_collage);
        RemoteConfig.loadAll();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        BottomBarView.setup(this);
        square_top_bar = findViewById(R.id.square_top_bar);

        // Content is pushed down by the status bar height only on devices that report a navigation
        // bar.
        if (NavBarUtils.hasNavBar(this)) {
            mPadding = StatusBarUtils.getStatusBarHeight((Context) this);
            findViewById(R.id.cr).setPadding(0, mPadding, 0, 0);
        }

        AppConfig.getHelper().track("[Edit] Start");
        FontManager.init();
        // The default bus holds this activity from here until it unregisters.
        EventBus.getDefault().register(this);
        StickerDataManager.init(this);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // This must run before historyJsonPath is built, because initDraft sets
        // AppConfig.currentPhotoPath. In the fotoCollage app that is the draft folder or a fresh
        // one.
        initDraft();
        // The extra key is matched exactly as spelled, so the sender must use the same key.
        isInSquareCamera = intent.getBooleanExtra("isInSquaeCamera", false);
        isdiy = intent.getBooleanExtra(AppConfig.isDiyKey, false);
        StickerManager.diyMode = isdiy;
        StickerManager.forceFirstDraw = false;
        historyJsonPath = AppConfig.currentPhotoPath + "/history.txt";
        // Views must exist before doHistory, which adds restored stickers to collageOperationView.
        iniView();
        // The screen width is measured only when no one has filled in the shared value yet.
        if( AppConfig.screenWidth == 0 )
            AppConfig.screenWidth = DensityUtil.getScreenWidth(AppConfig.applicationContext);

        // mFromHistory can only be true in the fotoCollage app, since initDraft returns early for
        // the others. A missing history file ends onCreate here, before the ads and quick buttons
        // are set up.
        if (mFromHistory) {
            File test = new File(historyJsonPath);
            if (!test.exists()) {
                loadHistoryError();
                return;
            }
            // A restored draft is not saved as a new image.
            sNeedSaveImage = false;
            doHistory();
        } else {// 通过一般途径进入此页面
            sNeedSaveImage = true;

            historyDataBean = new HistoryDataBean();
            // The frame selection starts at -1, the same value the frame temp fields start with.
            historyDataBean.framePageIndex = -1;
            historyDataBean.framePosition = -1;

            // && binds tighter than ||, so this reads (photo editor with exactly one gallery pick)
            // or square camera.
            if (AppConfig.appName.equals(AppConfig.photoEditorName) && GalleryActivity.selectedUris.size() == 1 ||isInSquareCamera) {
                isonepic = true;
            }else {
                isonepic = intent.getBooleanExtra(AppConfig.isOnePicKey, false);
            }
            if (isonepic) {
                // Single-picture mode always starts at scale position 1.
                historyDataBean.scalePos = 1;
            }

            // Only a shared image MIME type is handled. The stream URI becomes a one-element list.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if (type.startsWith("image/")) {
                    Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (imageUri == null) {
                        Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        string_uris = new ArrayList<String>();
                        string_uris.add(imageUri.toString());

                        uriList = new ArrayList<Uri>();
                        for (int n = 0; n < string_uris.size(); n++) {
                            uriList.add(Uri.parse(string_uris.get(n)));
                        }
                    }
                }
            } else {

                if (isonepic) {

                    uriList = new ArrayList<Uri>();

                    Uri uri;
                    if (AppConfig.appName.equals(AppConfig.photoEditorName)) {
                        // In the photo editor the picture comes from the first gallery selection.
                        // The square camera passes it as a string extra, and every other caller
                        // passes it as the intent data.
                        uri = GalleryActivity.selectedUris.get(0);
                    } else {
                        if( isInSquareCamera ){
                            uri = Uri.parse(intent.getStringExtra("uri"));
                        }else{
                            uri = intent.getData();
                        }
                    }
                    Logger.log("uri:" + uri);
                    uriList.add(uri);
                    recyAppUriList(uriList);
                } else {
                    // The "uris" extra is only checked for being non-empty. The list actually used
                    // is a shallow copy of the gallery's selection, so later changes to that
                    // selection do not alter it.
                    string_uris = intent.getStringArrayListExtra("uris");
                    if (string_uris == null || string_uris.size() == 0) {
                        finish();
                        return;
                    }
                    uriList = (ArrayList<Uri>) GalleryActivity.selectedUris.clone();
                    recyAppUriList(uriList);
                }
                // Without pictures the user is sent back to the app's own index screen. The
                // new-task and clear-task flags remove this activity and everything below it from
                // the back stack.
                if (uriList == null || uriList.size() == 0) {
                    AppConfig.getHelper().track("[Error] Template Load uri");
                    if (AppConfig.appName.equals(AppConfig.collageMakerName)) {
                        Intent it = new Intent();
                        it.setAction("collagemaker_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(it);
                        finish();
                    } else if (AppConfig.appName.equals(AppConfig.photoEditorName)) {
                        Intent it = new Intent();
                        it.setAction("photoeditor_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(it);
                        finish();
                    } else if (AppConfig.appName.equals(AppConfig.fotoCollageName)) {
                        Intent it = new Intent();
                        it.setAction("fotocollage_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(it);
                        finish();
                    } else if (AppConfig.appName.equals(AppConfig.inSquareName)) {
                        Intent it = new Intent();
                        it.setAction("insquare_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(it);
                        finish();
                    } else if (AppConfig.appName.equals("YouCollage")) {
                        Intent it = new Intent();
                        it.setAction("youcollage_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(it);
                        finish();
                    } else if (AppConfig.appName.equals(AppConfig.squareQuickName)) {
                        Intent it = new Intent();
                        it.setAction("squarelite_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(it);
                        finish();
                    }
                    return;
                }
            }

            loadUserFavorite();
            // Drafts always use the default scale setup, even when a user favourite exists.
            if (mFromDraft || mUserScalePos == 400) {
                initScale();
            } else {
                doUserFavoriteScale();
            }

            backBg = new BackBgView();
            // Only multi-picture collages use a template count. -1 from the stored value falls
            // back to the default count.
            if (!isdiy && !isonepic) {
                templateNumber = getlocalvalue();
                if (templateNumber == -1) {
                    templateNumber = getdefultnum();
                }
            }
        }

        if (isonepic) {
            initQuickButton();
        }

        ActivityUtils.init(this);
        initAd();

        // Order matters: addLongAragAlertView below may set this flag back to true.
        AppConfig.isRestarted = false;
        CollageSettings.resetFlag = false;

        addLongAragAlertView();

        // The shared banner and interstitial references are cleared after initAd has run.
        AdManager.adBanner = null;
        AdManager.adInterstitial = null;

        initFrameLayoutIcon();

    }

    private void addLongAragAlertView() {
        // The drag hint only appears for a collage of at least two pictures, never in DIY or
        // single-picture mode.
        if (uriList == null || uriList.size() <= 1 || isdiy || isonepic )
            return;
        AppConfig.isRestarted = true;
        drag_alert_view = (DragAlertView) findViewById(R.id.drag_alert_view);
        drag_alert_view_rl = findViewById(R.id.drag_alert_view_rl);
        question_mark = findViewById(R.id.question_mark);
        question_mark.setVisibility(View.VISIBLE);
        question_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCollageAnimation();
            }
        });
        // swallow clicks so they do not reach the views below
        drag_alert_view_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        drag_alert_view.setDragCloseClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                question_mark.setVisibility(View.VISIBLE);
                drag_alert_view_rl.setVisibility(View.GONE);
                collage_tips.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Drafts exist only in the fotoCollage app. For other apps mDraft stays null and
     * currentPhotoPath is left as it was.
     */
    private void initDraft() {
        if (!AppConfig.appName.equals(AppConfig.fotoCollageName)) {
            return;
        }
        mDraft = new DraftBean();
        mFromHistory = getIntent().getBooleanExtra("draft", false);
        // Opening from history also counts as opening a draft.
        mFromDraft = mFromHistory;
        if (mFromHistory) {
            AppConfig.currentPhotoPath = getIntent().getStringExtra("history_dir_key");// 从草稿进入
        } else {
            // A random UUID gives every new session its own folder under .draft, so sessions never
            // write into each other's files.
            String dirName = "/" + UUID.randomUUID().toString();
            AppConfig.currentPhotoPath = ResourceLoaderBase.getStorageDir("/.draft" + dirName).getPath();// 一般进入初始化一个新的相对于草稿的路径
        }
        mDraft.setPath(AppConfig.currentPhotoPath);
    }

    private void doHistory() {
        if (!AppConfig.appName.equals(AppConfig.fotoCollageName)) {
            return;
        }

        // The single-picture flag comes from the intent here, because the normal entry path that
        // sets it is skipped.
        isonepic = getIntent().getBooleanExtra(AppConfig.isOnePicKey, false);
        FrameCache.loadFrames(AppConfig.applicationContext);

        backBg = new BackBgView();

        // Gson returns null for an empty file, so the null check below also covers an empty
        // history.
        String jsonString = AppConfig.readTextFile(historyJsonPath);
        try {
            historyDataBean = new Gson().fromJson(jsonString, HistoryDataBean.class);
        } catch (Exception e) {
            loadHistoryError();
        }
        if (historyDataBean == null) {
            loadHistoryError();
            return;
        }

        uriList = new ArrayList<>();
        // Each saved URI is used as a file path. If any one of those files no longer exists, the
        // whole restore is abandoned rather than loading a partial collage.
        for (int n = 0; n < historyDataBean.imageUris.size(); n++) {
            Uri uri = Uri.parse(historyDataBean.imageUris.get(n));
            String path = URI.create(uri.toString()).getPath();
            Logger.log("path:" + path);
            File fuck = new File(path);
            Logger.log("path:!file.exists():" + !fuck.exists());
            if (!fuck.exists()) {
                loadHistoryError();
                return;
            }
            uriList.add(uri);
        }

        recyAppUriList(uriList);

        // Canvas limits and the ratio are restored before the stickers are added back.
        MaxShowWidth = historyDataBean.maxShowWidth;
        MaxShowHeight = historyDataBean.maxShowHeight;
        scalepos = historyDataBean.scalePos;
        changesize(historyDataBean.scaleW, historyDataBean.scaleH);
        // The tracking tag grows from "tongji" to "tongjicollage".
        tongji = tongji + "collage";
        Logger.log("uriList size = " + uriList.size());

        if (uriList.size() == 0 && isdiy) {// no pictures to load, so finish restoring the history here
            doHistoryAfterLoading();
            mLoadingDone = true;
        }
    }

    public Bitmap filterPreview = null;

    /**
     * The no-argument Handler binds to the thread creating the activity, the main thread, so
     * handleMessage may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Message 1 shows the shadow layer and opens the DIY sticker screen with request code
            // 0. It also marks the action as a user click.
            if (msg.what == 1) {
                shadow_lin.setVisibility(View.VISIBLE);
                Intent intent2;
                intent2 = new Intent(getApplicationContext(), NewDiystickerActivity.class);
                mUserClick = true;
                startActivityForResult(intent2, 0);
                overridePendingTransition(R.anim.up_show_anim_quick, R.anim.up_show_anim_quick);
            }
        }
    };
    private boolean isChangeBlur = false;

    private int bottomHeight;
    private int headHeight;
    private int transHeight;

    public AdjustInfo adjustInfo;

    public List<Uri> mBgUrlList;

    /**
     * 背景颜色 频繁dance 出来的校正差值
     */
    public int diff_h;
    public int diff_w;

    private int mUserMaxShowWidth;

    private int mUserMaxShowHeight;
    private float mUserScaleW;
    private float mUserScaleH;

    /**
     * Passes the picked filter and its list position to doFilter. Closing the bar needs no action
     * here.
     */
    private class OnFilterAllListener implements FilterView.FilterListener {
        @Override
        public void resourceFilterChanged(FilterResource item, String total, int total2, int position) {
            doFilter(item, position);
        }

        public void onFilterBarDisappear() {

        }
    }



    /**
     * Shows a warning and closes the editor.
     */
    private void loadHistoryError() {
        Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
        finish();
    }


    /**
     * Reapplies a saved draft to the editor once loading is done. The scale reset and
     * sNeedSaveImage run even when there is no history bean.
     */
    private void doHistoryAfterLoading() {


        // This only runs in the FotoCollage app, as the draft itself.
        if (!AppConfig.appName.equals(AppConfig.fotoCollageName)) {
            return;
        }

        if(collageOperationView==null){
            loadHistoryError();
            return;
        }

        if (isonepic && scalepos == 0) {
            changesize(0, 0);
            bottomBarView.resetScaleState();
            collageOperationView.setOnePicMode(true);
        }


        sNeedSaveImage = true;

        if (historyDataBean == null) {
            return;
        }


        // Margin, corner and padding settings apply only to template collages, not to diy or
        // single-picture mode.
        if (!isdiy && !isonepic) {
            setMarginChange(historyDataBean.margin);
            setRoundChange(historyDataBean.round);
            setPaddingChange(historyDataBean.padding);
        }


        collageOperationView.setFrame(historyDataBean.framePageIndex, historyDataBean.framePosition);
        framePageIndexTemp = historyDataBean.framePageIndex;
        framePositionTemp = historyDataBean.framePosition;


        mIsRandomBg = historyDataBean.randomBg;

        // A non-random background is read back from bg_history.jpg in the current photo folder.
        // Exceptions are caught, so a failure here does not stop the restore.
        if (!mIsRandomBg) {
            try {
                Bitmap oldBm = BitmapFactory.decodeFile(AppConfig.currentPhotoPath + "/bg_history.jpg");
                collageOperationView.setBackground(oldBm);
                backBg.setBackgroundBitmap(oldBm);
                backBg.setBgType(3);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if (!TextUtils.isEmpty(historyDataBean.patternPath)) {
                // Paths containing these two pattern names are loaded from assets; any other path
                // is read as a local file.
                if (historyDataBean.patternPath.contains("pattern_foto") || historyDataBean.patternPath.contains("pattern_hometime")) {
                    randomBitmap = BitmapLoader2.loadAsset(getResources(), historyDataBean.patternPath);
                } else {
                    randomBitmap = BitmapLoader2.loadLocalBitmap(this, historyDataBean.patternPath);
                }
                randomFilePath = historyDataBean.patternPath;

                randomLayout = historyDataBean.patternLayout;
                // The colour is rebuilt from its three saved components and is always fully
                // opaque.
                randomColor = Color.rgb(historyDataBean.patternRed, historyDataBean.patternGreen, historyDataBean.patternBlue);

                bean = new PatternBean();
                bean.setId(historyDataBean.patternId);
                bean.setIcon(historyDataBean.patternIcon);
                bean.setGroup(historyDataBean.patternGroup);
                bean.setIndex(historyDataBean.patternIndex);

                setRandomBg(randomBitmap, randomColor);

                // The restored pattern bitmap and its page and item selection are published
                // through static fields of RandomImgView.
                RandomImgView.resultBitmap = randomBitmap;
                RandomImgView.selectedPage = historyDataBean.patternPage;
                RandomImgView.selectedItem = historyDataBean.patternItem;


                AppConfig.getHelper().log("[Edit Menu Pattern] Use layout " + patternLayout);


                // backBg is created here only if it is still null.
                if (backBg == null) {
                    backBg = new BackBgView();
                }
                backBg.setRandomBitmap(randomBitmap);
                backBg.setRandomLayout(randomLayout);
                backBg.setRandomColor(randomColor);
                backBg.setPatternBean(bean);
                backBg.setBgType(2);


            }
        }


        List<Integer> fordiy_position_before_stick = new ArrayList<>();


        // The date and weekday bitmaps must exist before the stickers are restored, because
        // doHistoryTextAndStick swaps them in for "stickers/foto_1.png" and "stickers/foto_2.png".
        try {
            doHistoryDateAndWeekBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A failure part way through leaves the stickers already added in place and is ignored.
        try {
            doHistoryTextAndStick(fordiy_position_before_stick);
        } catch (Exception ignored) {
        }


        // The photos go back where the draft had them (the whole placement is the saved matrix).
        for (StickerEntry entry : collageOperationView.getSurfaceView().getDiyStickers()) {
            for (HistoryStickeBean saved : historyDataBean.diyStickers) {
                if (saved.imageName != null && saved.imageName.equals(((ShadowStickerView) entry.getSticker()).fileName)) {
                    Matrix placed = new Matrix();
                    placed.setValues(saved.getMatrix());
                    entry.setTransform(collageOperationView.fromCanvas(placed, null, null));
                }
            }
        }

        // Move the leading "fordiy" stickers back to the positions they had in the saved list
        if (isdiy) {

            // This assumes the surface's sticker list already starts with the "fordiy" stickers,
            // at least as many as there are saved indices; otherwise subList throws.
            List<StickerEntry> stickerEntries = collageOperationView.getSurfaceView().getStickers();

            List<StickerEntry> fordiy_stickerList = new ArrayList<>(stickerEntries.subList(0, fordiy_position_before_stick.size()));
            stickerEntries.removeAll(fordiy_stickerList);


            // Saved indices ascend, so putting each entry back in order rebuilds the saved order.
            // Example: saved [0, 3] with A and B left gives [d0, A, B] and then [d0, A, B, d1].
            for (int i = 0; i < fordiy_stickerList.size(); i++) {
                StickerEntry fordiy_stickerEntry = fordiy_stickerList.get(i);
                StickerItem item = fordiy_stickerEntry.getSticker();
                item.setForDiy(true);
                ShadowStickerView drawSticker = (ShadowStickerView) item;
                drawSticker.setCanOutside(true);
                drawSticker.shadowAlpha = 100;
                // An index past the current size ends the loop, and that entry and the ones after
                // it are not put back into the list.
                if (i < fordiy_position_before_stick.size() && fordiy_position_before_stick.get(i) <= stickerEntries.size()) {

                    stickerEntries.add(fordiy_position_before_stick.get(i), fordiy_stickerEntry);

                } else {
                    break;
                }

            }

            collageOperationView.invalidate();
        }


        // This is posted to run after the current restore work finishes. Saved image i goes to
        // piece view i, so there must be at least as many piece views as saved images; any
        // exception is caught here.
        new Handler().post(new Runnable() {
            public void run() {

                try {
                    if (templateBeans.getImageBeans() != null) {
                        List<ImageBean> puzzleImages = templateBeans.getImageBeans();


                        Logger.log("\u6062\u590d\u7684\u6a21\u677f\u6570\u91cf " + puzzleImages.size());
                        List<CollageLayoutView> collageLayoutViews = collageOperationView.getCollageView().getLayoutPuzzle().getImageLayouts();

                        for (int i = 0; i < puzzleImages.size(); i++) {
                            CollageLayoutView collageLayoutView = collageLayoutViews.get(i);
                            ImageBean imageBean = puzzleImages.get(i);

                            float[] matrix = imageBean.getImageMatrix();
                            Matrix imageMatrix = new Matrix();
                            imageMatrix.setValues(matrix);

                            float[] suppMatrix = imageBean.getSuppMatrix();
                            Matrix mSuppMatrix = new Matrix();
                            mSuppMatrix.setValues(suppMatrix);

                            // the user's moves and zooms, kept at the canvas size (the photo's own matrix depends on its decoded size)
                            collageLayoutView.setmSuppMatrix(collageOperationView.canvasUnits(mSuppMatrix, false));

                            Logger.log("\u65cb\u8f6c\u7684\u89d2\u5ea6 " + imageBean.getRotation());

                            collageLayoutView.setRotate(imageBean.getRotation());
                            collageLayoutView.setRotate(imageBean.getRotation());
                            collageLayoutView.setSave(false);
                            collageLayoutView.invalidate();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        collageOperationView.getSurfaceView().refreshStickers();
    }

    /**
     * Restores the saved text and image stickers; the indices of "fordiy" stickers are collected into the given list.
     */
    private void doHistoryTextAndStick(List<Integer> textHistoryPaths) {


        for (int i = 0; i < historyDataBean.stickers.size(); i++) {

            HistoryStickeBean sticke = historyDataBean.stickers.get(i);

            // "fordiy" entries are not rebuilt here; only their index in the saved list is
            // recorded, so the caller can reorder the existing diy stickers.
            if ("fordiy".equals(sticke.getType())) {
                textHistoryPaths.add(i);
                continue;
            }

            Bitmap bitmap = getLocalImageBitmap(sticke.getSourceType(), sticke.getImageFileName());


            if (sticke.getImageFileName().equals("stickers/foto_1.png")) {
                bitmap = mHistoryDateBitmap;
            } else if (sticke.getImageFileName().equals("stickers/foto_2.png")) {
                bitmap = mHistoryWeekBitmap;
            }


            // A sticker whose bitmap can't be loaded is dropped, for example a CACHE file that is
            // gone or a source type that is neither ASSERT nor CACHE.
            if (bitmap == null) {
                continue;
            }


            Matrix bgMatrix = new Matrix();
            Matrix suppMatrix = new Matrix();
            Matrix mUpLocalMatrix = new Matrix();

            bgMatrix.setValues(sticke.getMoveMatrix());
            suppMatrix.setValues(sticke.getScaleMatrix());
            mUpLocalMatrix.setValues(sticke.getMatrix());
            if (sticke.width > 0) mUpLocalMatrix.preScale((float) sticke.width / bitmap.getWidth(), (float) sticke.width / bitmap.getWidth());

            if ("brush".equals(sticke.getType())) {
                collageOperationView.addBrushSticker(bitmap, sticke.getLeft(), sticke.getTop(), sticke.getRight(), sticke.getBottom(), mUpLocalMatrix, bgMatrix, suppMatrix);

            } else {

                StickerTextView textBitmap = null;
                HistoryTextStickeBean historyTextStickeBean = sticke.getTextStickeBean();

                // This stays -1 when the sticker has no saved text bean.
                int stickerId = -1;

                if (historyTextStickeBean != null) {
                    stickerId = historyTextStickeBean.getPosition();
                    textBitmap = new StickerTextView(this, stickerId);
                    textBitmap.setNormalText(historyTextStickeBean.getNormalText());
                    textBitmap.textAlpha = historyTextStickeBean.getTextAlpha();
                    textBitmap.strokeWidth = historyTextStickeBean.getStrokeWidth();
                    textBitmap.shadowRadius = historyTextStickeBean.getShadowRadius();
                    textBitmap.bgAlpha = historyTextStickeBean.getBgAlpha();
                    textBitmap.letterSpacing = historyTextStickeBean.getLetterSpacing();
                    textBitmap.lineSpacing = historyTextStickeBean.getLineSpacing();
                    textBitmap.setMyAlignment(historyTextStickeBean.getAlignment());

                    textBitmap.setWidth(historyTextStickeBean.getWidth());
                    textBitmap.setHeight(historyTextStickeBean.getHeight());
                    textBitmap.setRotation(historyTextStickeBean.getRotation());

                    textBitmap.shadowAlpha = historyTextStickeBean.getShadowAlpha();
                    textBitmap.shadowEnabled = historyTextStickeBean.isShadowEnabled();
                    textBitmap.useBgColor = historyTextStickeBean.isBgColor();
                    textBitmap.gradientEnabled = historyTextStickeBean.isGradient();


                }


                TextStickerView textStickerView = collageOperationView.addSticker(sticke.getImageFileName(), sticke.getSourceType(), sticke.getType(), bitmap, mUpLocalMatrix, bgMatrix, suppMatrix, stickerId, 0, historyTextStickeBean);
                if (textBitmap != null) {
                    textStickerView.textView = textBitmap;
                }

            }


        }

    }


    /**
     * Draws the date and weekday sticker bitmaps for the day the draft was saved.
     */
    private void doHistoryDateAndWeekBitmap() {
        // Gson gives null for an empty file and throws on malformed JSON; both cases become an
        // empty list, so the loop below finds nothing and returns.
        String endStickerItem = AppConfig.readTextFile(ResourceLoaderBase.getStorageDir("/.draft").getPath() + "/draft.json");
        List<DraftBean> date = null;

        try {
            date = new Gson().fromJson(endStickerItem, new TypeToken<List<DraftBean>>() {
            }.getType());
        } catch (Exception e) {
            date = new ArrayList<>();
        }

        if (date == null) {
            date = new ArrayList<>();
        }

        DraftBean draftBean = null;


        for (DraftBean item : date) {

            if (item.getId().equals(mDraft.getId())) {
                draftBean = item;
                break;
            }
        }


        if (draftBean == null) {
            return;
        }

        Date day = null;
        String stringDay = null;
        try {

            stringDay = draftBean.getDate();
            if (stringDay == null) {
                return;
            }

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            day = df.parse(stringDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If the saved date fails to parse, the calendar keeps the current date, so today's day
        // and weekday are drawn.
        Calendar cal = Calendar.getInstance();
        if (day != null) {
            cal.setTime(day);
        }

        int dateNumber = cal.get(Calendar.DATE);
        String cur_time = "";
        // The day of the month is padded to two digits: 7 becomes "07" and 12 stays "12".
        if (dateNumber > 9) {
            cur_time = String.valueOf(dateNumber);
        } else {
            cur_time = "0" + dateNumber;
        }

        int day_of_week = cal.get(Calendar.DAY_OF_WEEK);
        String s = "";
        switch (day_of_week) {
            case Calendar.SUNDAY:
                s = "SUN";
                break;

            case Calendar.MONDAY:
                s = "MON";
                break;
            case Calendar.TUESDAY:
                s = "TUES";
                break;
            case Calendar.WEDNESDAY:
                s = "WED";
                break;
            case Calendar.THURSDAY:
                s = "THUR";
                break;
            case Calendar.FRIDAY:
                s = "FRI";
                break;
            case Calendar.SATURDAY:
                s = "SAT";
                break;
            default:
                s = "SUN";
                break;
        }

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the asset ranges from
        // "stickers/week/00.png" for Sunday to "06.png" for Saturday.
        day_of_week = day_of_week - 1;
        String weekStickerPath = "stickers/week/0" + day_of_week + ".png";


        // The canvas is 222 x 293 px. The day number is centred at x = 111 with its baseline at y
        // = 149, and the weekday label sits at y = 250.
        int mWidth = 111 * 2;
        int mHeight = 293;
        int margin = 0;


        mHistoryDateBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mHistoryDateBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));


        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(margin,
                        margin,
                        mWidth,
                        mHeight),
                40,
                40,
                paint);

        paint.reset();
        paint.setTypeface(AppConfig.typefaceLight);
        paint.setColor(Color.parseColor("#fff22d5b"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(60 * 2);
        paint.setAntiAlias(true);
        canvas.drawText(cur_time,
                mWidth / 2,
                149,
                paint);


        paint.setTextSize(13 * 4);
        paint.setColor(Color.parseColor("#ff000000"));
        canvas.drawText(s,
                mWidth / 2,
                125 * 2,
                paint);




        AssetManager assetManager = getResources().getAssets();
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        o.inPreferredConfig = Bitmap.Config.RGB_565;


        o.inSampleSize = 1;
        o.inPurgeable = true;
        o.inInputShareable = true;
        // Only this last value of inJustDecodeBounds counts, so the stream is fully decoded rather
        // than just measured.
        o.inJustDecodeBounds = false;


        try {
            InputStream is = assetManager.open(weekStickerPath);
            Bitmap mWeekBitmap = BitmapFactory.decodeStream(is, null, o);
            is.close();
            // This is only reached when the asset opens; on an IOException the previous week
            // bitmap is kept.
            mHistoryWeekBitmap = mWeekBitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


    /**
     * Returns null for any source type other than ASSERT or CACHE; callers skip the sticker then.
     */
    public Bitmap getLocalImageBitmap(BgSourceType sourcetype, String imageFileName) {
        Logger.log("imageFileName = " + imageFileName);
        if (sourcetype == BgSourceType.ASSERT) {
            return BitmapLoader2.loadAssetSampled(getResources(), imageFileName, 1);
        } else if (sourcetype == BgSourceType.CACHE) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            o.inSampleSize = 1;
            o.inPurgeable = true;
            o.inInputShareable = true;
            o.inJustDecodeBounds = false;
            Logger.log("11111");
            return BitmapFactory.decodeFile(imageFileName, o);
        } else {
            return null;
        }

    }



    public void startCollageAnimation() {
        if (drag_alert_view_rl != null) {
            AnimUtils.startAlertAnimation(drag_alert_view);
            drag_alert_view_rl.setVisibility(View.VISIBLE);
            question_mark.setVisibility(View.GONE);
        }
    }

    private void recyAppUriList(ArrayList<Uri> urlList) {
        // ArrayList.clone gives a shallow copy, so later changes to the caller's list don't reach
        // GalleryActivity.selectedUris.
        GalleryActivity.selectedUris = (ArrayList<Uri>) urlList.clone();
    }


    private void changeonepicborder() {


        // When nothing is selected, one diy sticker selection is tried before giving up.
        if (collageOperationView.getSelectdiysticker() == null) {
            collageOperationView.selectDiySticker();
        }


        if (collageOperationView.getSelectdiysticker() == null) {
            return;
        }


        // The counter keeps growing, but only its value mod 4 is used, cycling 1, 2, 3, 0.
        bordertype++;

        collageOperationView.getSelectdiysticker().setMode(bordertype % 4);

        collageOperationView.getSurfaceView().invalidate();


        // The background image view is enabled only at the first scale option.
        if (scalepos == 0) {
            collageOperationView.getBgImageView().setIsuse(true);
        } else {

            collageOperationView.getBgImageView().setIsuse(false);
        }

        Logger.log("dobottom  " + bordertype % 4);
        collageOperationView.getBgImageView().setBordertype(bordertype % 4);

    }


    private void startActivityBrush() {


        List<StickerEntry> stickers = collageOperationView.getSurfaceView().getStickers();
        if (stickers.size() > 0) {

            // Every brush sticker is handed to the brush screen, so when there are several, the last
            // one wins.
            for (StickerEntry entry : stickers) {
                String source = entry.getSticker().source;
                if (source.equals("brush")) {
                    Tem_BrushActivity_diy.oldBrushSticker = entry;
                    Tem_BrushActivity_diy.oldBrushSticker = entry;
                    if (mFromDraft) {
                        StickerEntry.snapshotMode = true;
                    }
                }
            }


        }
        Intent intent = new Intent(getApplicationContext(), Tem_BrushActivity_diy.class);


        // Both branches start the one brush screen; historyDataBean must be non-null when isdiy
        // is set.
        if (isdiy && historyDataBean.brushWidth == -1 && historyDataBean.brushHeight == -1) {
            intent = new Intent(getApplicationContext(), Tem_BrushActivity_diy.class);
        }


        if (!cangobrush) {
            return;
        }


        if (AppConfig.thumbBitmap != null) {
            AppConfig.thumbBitmap = null;
        }


        collageOperationView.clearSelection();

        if (mBitmap != null) {
            StickerEntry.snapshotMode = true;

        }


        intent.putExtra("type", isCollage);
        // snapshotMode stays on only while this snapshot is taken, and is reset on the next line.
        AppConfig.thumbBitmap = collageOperationView.getCollageBitmap(collageOperationView.getWidth(), false);


        StickerEntry.snapshotMode = false;
        mUserClick = true;
        startActivityForResult(intent, 1111);


        cangobrush = false;


        // Block repeated taps for two seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cangobrush = true;
            }
        }, 2000);


    }


    private void iniPuzzle(int mOpenModel) {

        if (!isdiy && !isonepic) {

            collageOperationView.setIsdiyeditor(false);
            PuzzleElementFactory builder = new PuzzleElementFactory();
            CollageTemplateFactory templateFactory = CollageTemplateFactory.getInstance(getApplication());

            // The template is picked by image count, then by templateNumber within that group.
            CollageTemplate template = restoreTemplate((CollageTemplate) templateFactory.getTemplates(uriList.size()).get(templateNumber), templateFactory);

            // A user template replaces the chosen one only on the first open and not from a draft;
            // the flag is cleared so this happens once.
            if (mOpenModel == 0 && mIsUserTemplate && !mFromDraft) {
                template = doUserTemplate(templateFactory);
                mIsUserTemplate = false;
            }

            templateName = template.getName();

            PuzzleLayoutProvider puzzleLayoutMaker = new PuzzleLayoutProvider(getApplication());
            builder.build(template.getLayoutData(), puzzleLayoutMaker);
            PuzzleLayout puzzleLayout = puzzleLayoutMaker.getPuzzleLayout();
            collageOperationView.setPuzzle(puzzleLayout);
            // Settings are applied after the layout is attached to the view.
            puzzleLayout.applySettings(template.getSettings());

            TemplateLayer layer = puzzleLayout.getLayer();


            updateAdjust();

            collageOperationView.setImages(uriList);

            // A shadow is shown only for templates below 17 that hold exactly one image, and then
            // only if isShowShadow is set.
            if (templateNumber < 17) {
                if (uriList.size() == 1) {
                    if (!isdiy && !isonepic) {
                        collageOperationView.setShadow(isShowShadow);
                    }
                } else {
                    if (!isdiy && !isonepic) {
                        collageOperationView.setShadow(false);
                    }
                }
            } else {
                if (!isdiy && !isonepic) {
                    collageOperationView.setShadow(false);
                }

            }


            // The background is set up only during the first creation; later calls keep the
            // current background.
            if (!isCreate) {
                return;
            }


            if (AppConfig.appName.equals(AppConfig.isCollageMode)) {
                collageOperationView.setbgcolor(Color.WHITE);
            } else {

                if (!isChangeBlur) {
                    if (collageOperationView != null && collageOperationView.getcurBackgroundRes() == null) {


                        // If no background resource is chosen, any template background is cleared
                        // and white is used; isopen is set only when the template had none.
                        if (layer != null && layer.hasBackground()) {
                            layer.clearBackground();
                            collageOperationView.setbgcolor(Color.WHITE);
                            Logger.mark();
                        } else {
                            collageOperationView.setbgcolor(Color.WHITE);
                            isopen = true;
                        }


                    } else {

                        if (collageOperationView != null && bottomBarView != null) {
                            collageOperationView.setBackground(collageOperationView.getcurBackgroundRes());
                        }
                    }
                }
            }
        }else{
            DiyUtils.reset();
            collageOperationView.setIsdiyeditor(true);
            collageOperationView.setIsonpic(isonepic);
            collageOperationView.setdiyimgs(uriList);

            // An empty image list leaves the diy view without a background.
            if(uriList!=null && uriList.size()==0){
                return;
            }
            if(isdiy){
                int bgColor = Color.parseColor("#e4d8c0");
                collageOperationView.setbgcolor(bgColor);
            }else{


                // A new single-picture edit with a negative colour index on the first open gets
                // the default diy background instead of a blur.
                if (!mFromDraft && mUserBgColorIndex < 0 && mOpenModel == 0) {
                    collageOperationView.initDiyBackground();
                    collageOperationView.refreshLayout();
                    return;
                }



                if (AppConfig.appName.equals(AppConfig.isCollageMode)) {
                    collageOperationView.setBackground((BgImageRes) null);
                    // The blur always comes from the first image, at the strength in bgprogress
                    // (30 by default).
                    backBg.setBlurUri(uriList.get(0));
                    backBg.setBlurProgress(bgprogress);
                    backBg.setBgType(4);
                } else {
                    collageOperationView.setBackground((BgImageRes) null);
                    backBg.setBlurUri(uriList.get(0));
                    backBg.setBlurProgress(bgprogress);
                    backBg.setBgType(4);
                }
            }

            collageOperationView.initDiyBackground();
            collageOperationView.refreshLayout();
        }


    }

    private CollageTemplate restoreTemplate(CollageTemplate mTemplate, CollageTemplateFactory mTemplateFactory) {
        if (!mFromHistory || historyDataBean == null) {
            return mTemplate;
        }

        templateBeans = historyDataBean.getTemplateBean();
        if (templateBeans != null) {

            templateNumber = templateBeans.getTemplateNumber();
            String templateName = templateBeans.getTemplateName();
            Logger.log("" + templateName);
            mTemplate = mTemplateFactory.getTemplate(uriList.size(), templateName);
            JSONObject jsonObject = mTemplate.getJsonObject();
            try {
                //data下面的内容
                JSONObject samData = jsonObject.getJSONObject("data");
                JSONArray rectArray = samData.getJSONArray("rect");
                try {
                    for (int i = 0; i < rectArray.length(); i++) {
                        JSONObject sun = rectArray.getJSONObject(i);
                        JSONArray po = new JSONArray();
                        int[] due = templateBeans.getRectPositions().get(i);
                        for (int j = 0; j < due.length; j++) {
                            po.put(due[j]);
                        }
                        sun.put("position", po);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (templateBeans.hasControls()) {
                    try {
                        JSONArray levelcontrol = samData.getJSONArray("horizontal_control");
                        for (int i = 0; i < levelcontrol.length(); i++) {
                            JSONObject levelview = levelcontrol.getJSONObject(i);
                            JSONArray po = new JSONArray();
                            int[] due = templateBeans.getHorizontalControlPositions().get(i);
                            for (int j = 0; j < due.length; j++) {
                                po.put(due[j]);
                            }
                            levelview.put("position", po);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONArray levelcontrol = samData.getJSONArray("vertical_control");
                        for (int i = 0; i < levelcontrol.length(); i++) {
                            JSONObject levelview = levelcontrol.getJSONObject(i);
                            JSONArray po = new JSONArray();
                            int[] due = templateBeans.getVerticalControlPositions().get(i);
                            for (int j = 0; j < due.length; j++) {
                                po.put(due[j]);
                            }
                            levelview.put("position", po);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mTemplate;
    }


    private void iniView() {
        filtermenu_container = findViewById(R.id.filtermenu_container);

        adParent = findViewById(R.id.ad_parent);
        adView = findViewById(R.id.adView);
        if (isdiy) {
            adParent.setVisibility(View.GONE);
            square_top_bar.setVisibility(View.GONE);
            square_top_bar = findViewById(R.id.square_top_bar_diy);
            square_top_bar.setVisibility(View.VISIBLE);
        }
        cr = findViewById(R.id.cr);
        top_round = findViewById(R.id.top_round);
        bottom_round = findViewById(R.id.bottom_round);
        real_show_color_ll = findViewById(R.id.real_show_color_ll);
        shadow_lin = findViewById(R.id.shadow_lin);
        bottomparent = findViewById(R.id.bottomparents);
        textparents = findViewById(R.id.textparents);
        stickerparent = findViewById(R.id.stickerparents);
        scalemenu = findViewById(R.id.scalemenu);
        filtermenu = findViewById(R.id.filtermenu);
        adjustfiltermenu = findViewById(R.id.adjustfiltermenu);
        menuparent = findViewById(R.id.menuparent);
        tips_material = findViewById(R.id.tips_material);
        tips_material.setCustomClickListener(new TipsView.CloseListener() {
            @Override
            public void closeView() {

                tips_material.setVisibility(View.GONE);
            }
        });
        filterTv = findViewById(R.id.filterbottomtv);
        colorrec = findViewById(R.id.colorrec);
        framercolorrl = findViewById(R.id.framercolorrl);
        framercolorbt = findViewById(R.id.framercolorbt);
        framercolorbt_close = findViewById(R.id.framercolorbt_close);
        framer_color_seekbar = findViewById(R.id.framer_color_seekbar);
        TextView frane_color_text = findViewById(R.id.framecolorrrl_tv);
        framercolorrl_all_new = findViewById(R.id.framercolorrl_all_new);
        framercolorbt_all_new = findViewById(R.id.framercolorbt_all_new);
        framer_color_seekbar_all_new = findViewById(R.id.framer_color_seekbar_all_new);
        colorrec_all_new = findViewById(R.id.colorrec_all_new);
        initFrameColorAll();

        ViewUtils.adaptView(framercolorrl);

        collageLl = findViewById(R.id.collage_ll);
        framercolorbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showframercolorOne();
            }
        });

        framer_color_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ShadowStickerView shadowStickerView = collageOperationView.getSelectdiysticker();
                if (shadowStickerView == null) return;
                collageOperationView.setFrameWidth((float) progress / (float) 20, shadowStickerView);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        framercolorbt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShadowStickerView shadowStickerView = collageOperationView.getSelectdiysticker();
                if (shadowStickerView == null) return;
                int color = shadowStickerView.getColor();
                float borderWidth = shadowStickerView.getBorderWidth();
                collageOperationView.applyFrameToAll(color, borderWidth);
                ToastUtils.show(getResources().getString(R.string.apply_all));

            }
        });
        TextView scaletv = findViewById(R.id.scalebottomtv);
        bottom_template = findViewById(R.id.bottom_template);
        bottom_ratio = findViewById(R.id.bottom_ratio);
        bottom_board = findViewById(R.id.bottom_board);

        bottom_template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showlistmenu(R.string.bottom_1temple, true);
                hideAllBar();
                changSecondMenuHeight(80);
                iconListView.setVisibility(View.VISIBLE);
                refreshIcoList(false);
                showCollageTips();
            }
        });

        bottom_ratio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showlistmenu(R.string.bottom_12scale, true);
                addScaleLayout();
                iconListView.setVisibility(View.GONE);
                refreshIcoList(false);
                setFirebase("Ratio2");
                collage_tips.setVisibility(View.GONE);
            }
        });


        bottom_board.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iconListView.setVisibility(View.GONE);
                refreshIcoList(false);
                showlistmenu(R.string.bottom_2border, true);
                addCollageAdjustView();
                setFirebase("Adjust2");
                collage_tips.setVisibility(View.GONE);
            }
        });
        collageOperationView = (CollageOperationView) findViewById(R.id.collage_operation);
        initCollageListener();

        toorBar = (RelativeLayout) findViewById(R.id.filter_tool_layout);

        bottommenu = (RelativeLayout) findViewById(R.id.bottommenu);
        if (isdiy) {
            bottommenu.setBackgroundColor(0x99151616);
        }
        secondaryMenu = (RelativeLayout) findViewById(R.id.secondary_menu);

        findViewById(isdiy ? R.id.btn_back_diy : R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCancel();
            }
        });

        View shareView = findViewById(R.id.btn_share);
        if (isdiy) {
            shareView = findViewById(R.id.btn_share_diy);
        }
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.isTablet) {
                    initFacebookInterstitialSave();
                }
                clickShareBtn();
                sendFirebase();
            }
        });

        btn_template_pro = findViewById(R.id.btn_template_pro);
        btn_template_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveHistory(collageOperationView.getResultBitmap());
                saveDraft();
                mUserClick = true;
                AppConfig.openBuyPro(TemplateCollageActivity.this);
            }
        });
        btn_template_pro_iv = findViewById(R.id.btn_template_pro_iv);
        if (AppConfig.appName.equals(AppConfig.inSquareName) || AppConfig.appName.equals(AppConfig.photoEditorName)) {
            btn_template_pro_iv.setImageResource(R.drawable.btn_bro_new);
        }
        ViewUtils.applyClickEffect(shareView, this);
        ViewUtils.applyClickEffect(findViewById(R.id.btn_template_pro), this);

        ViewUtils.adaptView(findViewById(R.id.adjustbottomtv));
        ViewUtils.adaptView(findViewById(R.id.scalebottomtv));
        ViewUtils.adaptView(findViewById(R.id.filterbottomtv));

        bottombt = findViewById(R.id.bottombt);
        adjustbottombt = findViewById(R.id.adjustbottombt);
        scalebottombt = findViewById(R.id.scalebottombt);
        filterbottombt = findViewById(R.id.filterbottombt);
        collageParent = findViewById(R.id.collage_ll);
        nativeView = findViewById(R.id.admob_ad);
        hideTop = findViewById(R.id.hide_top);
        hideBottom = findViewById(R.id.hide_bottom);
        singleparent = findViewById(R.id.singleparent);
        adjustparent = findViewById(R.id.adjustparent);
        scaleparent = findViewById(R.id.scaleparent);
        frameparent = findViewById(R.id.framerparent);
        filterparent = findViewById(R.id.filterparent);
        filter_adjust_container = findViewById(R.id.filter_adjust_container);
        patternparent = findViewById(R.id.patternparent);
        lottie_adjust = findViewById(R.id.lottie_adjust);
        bottombt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.tryLockClick()) {
                    hidelistmenu();

                }

            }
        });
        adjustbottombt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.tryLockClick()) {
                    hidelistmenu();

                }
            }
        });
        scalebottombt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.tryLockClick()) {
                    hidelistmenu();

                }
            }
        });
        filterbottombt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.tryLockClick()) {
                    hidelistmenu();

                }
            }
        });


        collageOperationView.getSurfaceView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                if (isStrawSelect) {

                    // 吸管模式：取手指位置的颜色
                    if (event.getX() >= 0 && event.getY() >= 0 &&
                            event.getX() < colorSelectBit.getWidth() && event.getY() < colorSelectBit.getHeight()) {
                        int color = colorSelectBit.getPixel((int) event.getX(), (int) event.getY());

                        real_show_color_ll.setX(event.getX() - real_show_color_ll.getWidth() / 2 + diff_w / 2);
                        real_show_color_ll.setY(event.getY() - real_show_color_ll.getHeight() + diff_h / 2);
                        bottom_round.setBackgroundColor(color);
                        top_round.setBackgroundColor(color);
                        real_show_color_ll.setVisibility(View.VISIBLE);
                        if (bgView != null) {
                            FeaturedBgPage list = (FeaturedBgPage) bgView.pages.get(0);

                            list.setColor(color);
                        }
                        setSingleColor(color, choosecolortype_bg);
                    }
                    return true;
                }

                return false;
            }
        });

        collage_tips = findViewById(R.id.collage_tips);


        collage_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefHelper.putValue(AppConfig.applicationContext, "collage_tips", "collage_tips", true);
                startCollageAnimation();

            }
        });


    }

    private void initrec() {
        iconListView = (CollageIconView) findViewById(R.id.icon_list_view);

    }

    private void restoreColorFramer() {
        showframercolorOne();

    }

    private void initCollageListener() {
        collageOperationView.setSelectedEditListener(new CollageView.OnSelectEditListener() {
            @Override
            public void onSelectEdit(boolean isHightQuality) {
                // Debounce: rapid repeated taps are ignored.
                if (!AppConfig.tryLockClick()) return;
                // The first tap only enters edit mode. Later taps toggle the single picture bar.
                if (collageOperationView.collageView.editing) {
                    if (singlePicBarView != null && singlePicBarView.isShowing()) {
                        singlePicBarView.hide();
                        hideSinglePicBar();
                    } else {
                        if (isHightQuality) {
                            allFlag = false;
                            showSinglePicBar(false);
                            if (adjustFilterLayout != null) {
                                removeAdjustLayout();
                            }
                        } else {
                            hideSinglePicBar();
                        }
                    }
                } else {
                    collageOperationView.collageView.editing = true;
                    collageOperationView.enterEditMode();
                }
            }
        });
        collageOperationView.setCollageLoadingListener(new CollageLoadingListener() {

            @Override
            public void startLoading() {
            }

            @Override
            public void endLoading() {
                // endLoading can fire more than once. mLoadingDone limits the history and
                // favourite post-processing to the first call.
                if (mFromHistory && !mLoadingDone) {
                    doHistoryAfterLoading();
                }
                // Saved favourite scales are not applied when resuming a draft, so the draft's own
                // layout is kept.
                if (!mFromDraft && mIsFavorite && !mLoadingDone) {
                    doUserFavoriteScaleAfterLoading();
                }
                mLoadingDone = true;
            }
        });
        collageOperationView.setOnTextStickerDoubleClick(new CollageOperationView.OnTextStickerDoubleClickListener() {
            @Override
            public void onTextStickerDoubleClick(final StickerEntry stickerEntry) {
                try {
                    StickerItem sticker = stickerEntry.getSticker();
                    final boolean isFormHistory = sticker.fromHistory;
                    // A sticker that is not a TextStickerView throws here and is only logged by
                    // the catch below.
                    final StickerTextView strokeTextView = ((TextStickerView) sticker).textView;

                    if (strokeTextView != null) {
                        AddTextEditAct.editBounds = collageOperationView.computeBounds(collageOperationView.getWidth(), true);
                        AddTextView.editBounds = collageOperationView.computeBounds(collageOperationView.getWidth(), true);

                        Intent intent = new Intent(TemplateCollageActivity.this, AddTextActivity.class);
                        intent.putExtra("width", collageOperationView.getWidth());
                        intent.putExtra("height", collageOperationView.getHeight());
                        mUserClick = true;

                        startActivity(intent);
                        overridePendingTransition(R.anim.animation_enter_alpha, R.anim.animation_end_alpha);

                        Matrix matrix = stickerEntry.getTransform();
                        float[] f = new float[9];
                        matrix.getValues(f);
                        Matrix matrix1 = stickerEntry.getInitialMatrix();
                        float[] bf = new float[9];
                        matrix1.getValues(bf);
                        // The edit view is shown at 0.8 of the sticker's initial scale, not its
                        // current scale.
                        strokeTextView.setScaleX(0.8f * bf[Matrix.MSCALE_X]);
                        strokeTextView.setScaleY(0.8f * bf[Matrix.MSCALE_Y]);
                        if (isFormHistory) {
                            // The net effect is the matrix x translation minus 10% of the width,
                            // which keeps the 0.8-scaled view centred. For example, a width of 200
                            // shifts it 20 px left. Stickers from history measure with the bean's
                            // text width, others with the view width.
                            strokeTextView.setTranslationX(strokeTextView.getTranslationX() + (f[Matrix.MTRANS_X] - strokeTextView.getTranslationX()) - (sticker.textStickerBean.getWidth() - 0.8f * sticker.textStickerBean.getWidth()) / 2);
                        } else {
                            strokeTextView.setTranslationX(strokeTextView.getTranslationX() + (f[Matrix.MTRANS_X] - strokeTextView.getTranslationX()) - (strokeTextView.getWidth() - 0.8f * strokeTextView.getWidth()) / 2);
                        }
                        strokeTextView.setTranslationY(strokeTextView.getTranslationY() + (f[Matrix.MTRANS_Y] - strokeTextView.getTranslationY()) - (strokeTextView.getHeight() - 0.8f * strokeTextView.getHeight()) / 2);
                        strokeTextView.setRotation(stickerEntry.rotation);
                        // The edit event is posted 200 ms after AddTextActivity starts.
                        // fromHistory is cleared afterwards, so only the first edit uses the
                        // history width.
                        collageOperationView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, Object> map = new HashMap<>();
                                map.put("type", "edit_text");
                                map.put("text_sticker", strokeTextView);
                                map.put("is_form_history", isFormHistory);
                                map.put("textStickeBean", sticker.textStickerBean);
                                EventBus.getDefault().post(map);
                                sticker.fromHistory = false;
                            }
                        }, 200);
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });
        collageOperationView.setOnBlurBgChangeListener(new CollageOperationView.OnBlurBgChangeListener() {
            @Override
            public void onBlurBgChange(Bitmap blurBgBitmap) {
                Logger.info("onBlurBgChange");

            }
        });

        if (isdiy) {
            collageOperationView.setDiyStickerListener(new CollageOperationView.DiyStickerListener() {
                @Override
                public void selectDiySticker(ShadowStickerView sticker) {

                    if (coloradapter != null && framercolorrl.getVisibility() == View.VISIBLE && sticker != null) {
                        coloradapter.setSelectedPosition(getFrameColorPosition(sticker.getColor()));
                        // Converts the border width back into seekbar progress. For example, a
                        // border width of 3 px at density 2 gives 3 / 1.5 / 2 * 20 = 20.
                        float pav = (float) (sticker.getBorderWidth() / 1.5f / AppConfig.density) * 20;
                        framer_color_seekbar.setProgress((int) (pav));
                    }
                    if(collageOperationView!=null&&singlePicBarView_diy!=null){
                        singlePicBarView_diy.setPng(collageOperationView.getCurrentPng());
                    }
                }

                @Override
                public void noSelect() {

                }
            });
            collageOperationView.setDownUpListener(new CollageOperationView.DownUpListener() {
                @Override
                public void onImageDown(StickerItem stickerItem) {
                    if (square_top_bar != null) {
                        // The top bar fades only if the press is still held after 100 ms.
                        // onUpOrCancel clears the flag, so a quick tap never fades it.
                        mShowDiyTopBarAnimation = true;
                        square_top_bar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mShowDiyTopBarAnimation && square_top_bar != null && square_top_bar.getVisibility() == View.VISIBLE && historyDataBean.scaleW == -1) {
                                    ViewCompat.animate(square_top_bar).alpha(0).setDuration(300);
                                }
                            }
                        }, 100);
                    }
                }

                @Override
                public void onUpOrCancel() {
                    mShowDiyTopBarAnimation = false;
                    if (square_top_bar != null && square_top_bar.getVisibility() == View.VISIBLE) {
                        // Restores the bar only if it was faded, and only for the free diy size.
                        if (square_top_bar.getAlpha() != 1f && historyDataBean.scaleW == -1) {
                            ViewCompat.animate(square_top_bar).alpha(1f).setDuration(200);
                        }
                    }
                }
            });
        }

    }

    private void initScale() {
        MaxShowWidth = DensityUtil.getScreenWidth(this);
        // The height starts equal to the width (square) until changesize recomputes it.
        MaxShowHeight = MaxShowWidth;

        if (isdiy) {
            scalepos = 0;
            changesize(-1, -1);
            CLICK_OPTIONS = CLICK_OPTIONS + "diy";
            tongji = tongji + "diy";

        } else if (isonepic) {

            scalepos = 1;
            changesize(1, 1);
            CLICK_OPTIONS = CLICK_OPTIONS + "picone";
            tongji = tongji + "picone";
        } else {
            scalepos = 0;
            changesize(1, 1);
            tongji = tongji + "collage";
        }

    }

    // (-1, -1) is the free diy size, (0, 0) takes the size of the first picture
    private void changesize(float w, float h) {
        // Stored before any branch runs. Other code, such as the diy top bar fade, checks scaleW
        // == -1 to detect the free size.
        historyDataBean.scaleW = w;
        historyDataBean.scaleH = h;

        // Free size uses the screen height minus 105dp and the ad height. The ad height is 0 on
        // small screens, where the ad is hidden. In diy mode the window height replaces this
        // result.
        if (w == -1 && w == h) {
            int adHeight = (int) getResources().getDimension(R.dimen.ad_height);
            if (AppConfig.isSmallScreen()) {
                adParent.setVisibility(View.GONE);
                adHeight = 0;
            }
            MaxShowHeight = DensityUtil.getScreenHeight(getBaseContext()) - DensityUtil.dpToPx(getBaseContext(), 105) - adHeight;
            if (isdiy) {
                MaxShowHeight = DensityUtil.getWindowHeight(getWindowManager());
            }
            CollageConfig.setSize(MaxShowWidth, MaxShowHeight);
            CollageConfig.apply(getApplication());
        } else if (w == h && w == 0) {
            Bitmap bitmap = null;
            try {
                StickerEntry stickerEntry = (StickerEntry) collageOperationView.getSurfaceView().getDiyStickers().get(0);
                bitmap = stickerEntry.getSticker().getBitmap();
                changesize(bitmap.getWidth(), bitmap.getHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }

            collageOperationView.setIsdiyeditor(false);
            if (bitmap != null && !bitmap.isRecycled()) {
                collageOperationView.setonepicshow(bitmap);
            }
        } else if (w == h) {
            CollageConfig.setSize(MaxShowWidth, MaxShowWidth);
            CollageConfig.apply(getApplication());
        } else if (w < h) {
            CollageConfig.setSize(MaxShowWidth, MaxShowWidth);
            int bannerAdHeight = (int) getResources().getDimension(R.dimen.size50);
            if (AppConfig.isSmallScreen() || isdiy || ProStatus.isPro(AppConfig.applicationContext)) {
                bannerAdHeight = 0;
                adParent.setVisibility(View.GONE);
            }
            MaxShowHeight = ScreenUtils.getScreenRealHeight(getBaseContext()) - AppConfig.dpToPx(45f) - AppConfig.dpToPx(60f) - DensityUtil.getNavigationBarHeight(AppConfig.applicationContext) - bannerAdHeight;

            Logger.info("内布局的高度 " + MaxShowHeight);

            collageLl.post(new Runnable() {
                @Override
                public void run() {
                    collageLl.getHeight();
                    Logger.info("外布局的高度 " + MaxShowHeight);
                }
            });

            // Fits the w:h ratio inside MaxShowWidth x MaxShowHeight. For example, with 3:4, a
            // width of 1080 and a height of 1500, 1500 * 3 / 4 = 1125 is wider than 1080, so the
            // canvas is 1080 x 1440. With a height of 1200 it is 900 x 1200.
            if (MaxShowHeight * w / h > MaxShowWidth) {
                CollageConfig.setSize(MaxShowWidth, MaxShowWidth * h / w);
                Logger.info("设置布局的高度 720," + 720.0f * h / w);
            } else {
                CollageConfig.setSize(MaxShowHeight * w / h, MaxShowHeight);
                Logger.info("设置布局的高度 " + MaxShowHeight * w / h + "," + MaxShowHeight);
            }
            CollageConfig.apply(getApplication());
        } else {
            // Landscape ratios always take the full width. For example, 16:9 on a width of 1080
            // gives a height of 1080 * 9 / 16 = 607.5.
            CollageConfig.setSize(MaxShowWidth, MaxShowWidth * h / w);
            CollageConfig.apply(getApplication());
        }
        // Reduces to sqrt(canvasHeight / canvasWidth). For example, a 1080 x 1440 canvas gives
        // sqrt(1.333), about 1.155, and a square canvas gives 1.
        float sqrt = (float) Math.sqrt((float) CollageConfig.canvasWidth * CollageConfig.canvasHeight / ((float) CollageConfig.canvasWidth * CollageConfig.canvasWidth));
        CollageOperationView.sizeRatio = sqrt;

        CanvasCenter.centerX = CollageConfig.canvasWidth / 2;
        CanvasCenter.centerY = CollageConfig.canvasHeight / 2;

        if (collageOperationView != null && collageOperationView.getBgImageView() != null) {
            return;
        }
    }

    private void clickShareBtn() {
        if (!AppConfig.tryLockClick()) return;
        Intent intent = new Intent(this, ShareActivity.class);
        // Drops the reference to the previous preview without recycling it, because other holders
        // may still use it.
        if (AppConfig.previewBitmap != null && !AppConfig.previewBitmap.isRecycled()) {
            AppConfig.previewBitmap = null;
        }
        AppConfig.previewBitmap = collageOperationView.getResultBitmap();
        AppConfig.isHomeStarted = isonepic && scalepos == 0 && CropForOnepicActivity.shapeSelected;
        mUserClick = true;
        // A resumed draft does not overwrite the saved favourites.
        if (!mFromDraft) {
            saveUserFavorite();
        }
        // Must run after previewBitmap is set, because history saves that bitmap.
        saveHistory(AppConfig.previewBitmap);
        saveDraft();

        startActivity(intent);
        setlocalvalue();
        AppConfig.getHelper().trackEvent("[Edit] Click Share");

        try {
            CollageTemplate mTemplate = (CollageTemplate) CollageTemplateFactory.getInstance(getApplication()).getTemplates(uriList.size()).get(templateNumber);
            if (uriList != null) {
                uriList.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载用户喜好
     */
    private void loadUserFavorite() {
        SharedPreferences sp = getSharedPreferences("user_favorite", MODE_PRIVATE);
        // There is one favourite per mode, matching the keys written by saveUserFavorite.
        String fieldName = isdiy ? "key_favorite_diy" : isonepic ? "key_favorite_one_pic" : "key_favorite_collage";
        String json = sp.getString(fieldName, "");
        // No saved favourite: the 400 sentinels and the defaults stay in place.
        if ("".equals(json)) {
            return;
        }
        UserFavoriteBean bean = new Gson().fromJson(json, UserFavoriteBean.class);
        if (bean != null) {
            mUserBgColorIndex = bean.getBgColorIndex();
            mUserScaleW = bean.getScaleW();
            mUserScaleH = bean.getScaleH();
            mUserMaxShowWidth = bean.getMaxShowWidth();
            mUserMaxShowHeight = bean.getMaxShowHeight();
            mUserScalePos = bean.getScalePos();
            mIsFavorite = true;
        }
        if (uriList == null) return;
        templateName = sp.getString(uriList.size() + "_name", "");
        if (!"".equals(templateName)) {
            templateNumber = sp.getInt(uriList.size() + "_index", 0);
            mIsUserTemplate = true;
        }
        // A draft keeps its own shadow setting.
        if (!mFromDraft) {
            isShowShadow = sp.getBoolean("key_collage_shadow", true);
        }
    }

    private CollageTemplate doUserTemplate(CollageTemplateFactory factory) {
        return factory.getTemplate(uriList.size(), templateName);
    }

    /**
     * 配置用户背景图片操作
     */
    private void doUserFavoriteBg() {
        // 400 means no saved choice. This branch only swaps in the mode's default index and
        // applies nothing in this call. 0xffffffff is -1 as an int, so the collage default later
        // falls into the negative colour branch.
        if (mUserBgColorIndex == 400) {
            if (isdiy) {
                mUserBgColorIndex = 0xE4D8C0;
            } else if (isonepic) {
                mUserBgColorIndex = 200;
            } else {
                mUserBgColorIndex = 0xffffffff;
            }
        } else if (mUserBgColorIndex == 200) {
            if (backBg != null) {
                collageOperationView.setBackground((BgImageRes) null);
                backBg.setUri(uriList.get(0));
                backBg.setBlurLevel(30);
                backBg.setMode(4);
            }
        } else if (mUserBgColorIndex < 0) {
            collageOperationView.setbgcolor(mUserBgColorIndex);
            backBg.setMode(5);
        }
    }

    /**
     * 设置用户缩放比例
     */
    private void doUserFavoriteScale() {
        // The saved maxima must be restored first, because changesize sizes the canvas from
        // MaxShowWidth and MaxShowHeight.
        MaxShowWidth = mUserMaxShowWidth;
        MaxShowHeight = mUserMaxShowHeight;
        scalepos = mUserScalePos;
        changesize(mUserScaleW, mUserScaleH);
    }

    /**
     * 加载完成后处理用户喜好
     */
    private void doUserFavoriteScaleAfterLoading() {
        // Only one-picture mode has work here. scalepos 0 means the picture's own ratio, which
        // needs the loaded sticker bitmap and so has to wait for loading. 400 means no saved
        // position.
        if (isonepic) {
            if (scalepos == 0) {
                changesize(0, 0);
                collageOperationView.resetLayout();
                bottomBarView.showBar();
                collageOperationView.setOnePicMode(true);
            } else if (scalepos != 400) {
                CollageSizeUtils.adjustLayout(collageOperationView);
                setStickerMoved(false);
            }
        }

    }

    /**
     * 保存用户喜好
     */
    private void saveUserFavorite() {
        // A random background is saved as 400, so the next session falls back to the mode default
        // instead of repeating it.
        if (mIsRandomBg) {
            mUserBgColorIndex = 400;
        }
        // These keys must match the ones read in loadUserFavorite.
        String field = isdiy ? "key_favorite_diy" : isonepic ? "key_favorite_one_pic" : "key_favorite_collage";
        UserFavoriteBean userFavoriteBean = new UserFavoriteBean();
        userFavoriteBean.setBgColorIndex(mUserBgColorIndex);
        userFavoriteBean.setScaleW(historyDataBean.scaleW);
        userFavoriteBean.setScaleH(historyDataBean.scaleH);
        userFavoriteBean.setMaxShowWidth(MaxShowWidth);
        userFavoriteBean.setMaxShowHeight(MaxShowHeight);
        userFavoriteBean.setScalePos(historyDataBean.scalePos);
        String value = new Gson().toJson(userFavoriteBean);
        SharedPreferences sp = getSharedPreferences("user_favorite", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(field, value);
        // The template name, template index and shadow flag are kept only for collages, under keys
        // by picture count such as "3_name" and "3_index".
        if (!isdiy && !isonepic) {
            edit.putString(uriList.size() + "_name", templateName);
            edit.putInt(uriList.size() + "_index", templateNumber);
            edit.putBoolean("key_collage_shadow", isShowShadow);
        }
        edit.apply();
    }

    private void saveDraft() {
        // Drafts are kept only for the app whose name equals AppConfig.fotoCollageName.
        if(!AppConfig.appName.equals(AppConfig.fotoCollageName))return;
        String path = ResourceLoaderBase.getStorageDir("/.draft").getPath();
        String draftFilePath = path + "/draft.json";
        String json = AppConfig.readTextFile(draftFilePath);
        List<DraftBean> draftList;
        // A missing or unreadable draft file starts a new empty list.
        try {
            draftList = new Gson().fromJson(json, new TypeToken<List<DraftBean>>() { }.getType());
        } catch (Exception e) {
            draftList = new ArrayList<>();
        }
        if (draftList == null) {
            draftList = new ArrayList<>();
        }
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based. The date and time are not zero-padded, for example 9:5:7.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        String date = year + "-" + month + "-" + day;
        String time = hour + ":" + minute + ":" + second;

        boolean hasSame = false;
        DraftBean sameDraft = null;
        try {
            // A draft with the same id is moved to the front, so the list stays most-recent-first.
            for (DraftBean draft : draftList) {
                if (draft.getId().equals(mDraft.getId())) {
                    sameDraft = draft;
                    hasSame = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hasSame && sameDraft != null) {
            if (!date.equals(sameDraft.getDate())) {
                sameDraft.setDisplayDate(date);
            }
            draftList.remove(sameDraft);
            draftList.add(0, sameDraft);
        }
        if (!hasSame) {
            // 0 = diy, 2 = collage, 1 = one picture
            int type;
            if (isdiy) {
                type = 0;
            } else if (isCollage) {
                type = 2;
            } else {
                type = 1;
            }
            mDraft.setDate(date);
            mDraft.setTime(time);
            mDraft.setTimestamp(currentTimeMillis);
            mDraft.setType(type);
            mDraft.setDisplayDate(date);
            draftList.add(0, mDraft);
        }
        String value = new Gson().toJson(draftList);
        AppConfig.writeTextFile(draftFilePath, value);
    }

    @Override
    public void onResume() {
        super.onResume();
        mUserClick = false;
        // Recomputed on every resume. Plain collage mode is simply "neither diy nor onepic".
        if (isdiy || isonepic) {
            isCollage = false;
        } else {
            isCollage = true;
        }
        //返回查看时自动更新
        if (bottomBarView != null) {
            bottomBarView.refresh();
        }
        ResourceDownloader.downloadContext = this;

        hideBottom.setVisibility(View.GONE);
        hideTop.setVisibility(View.GONE);
        if (ProStatus.isPro(this)) {
            hideAd();
        }
        doSticker();

        // If there are no uris, the early return also skips the font loading, the pending
        // text-sticker request and the TextEditConfig size capture below.
        if (isCreate) {
            if (uriList != null) {
                iniPuzzle(0);
            } else {
                return;
            }

            if (!mFromDraft) {//收藏图片 草稿箱另外处理
                doUserFavoriteBg();
            }

            collageOperationView.setClickDiyEditor(new CollageOperationView.OnDiyEditorListener() {

                @Override
                public void ClickEditor(ShadowStickerView s) {

                    // Debounce: after a handled tap, further taps are ignored for 500 ms.
                    if (canClickDiyEditor) {
                        // If the single-picture bar is not showing, show it. If it is showing and
                        // the same sticker is tapped again, hide it. Tapping a different sticker
                        // while it shows only switches selectdiysticker.
                        if (singlePicBarView_diy == null || singleparent.getVisibility() == View.GONE) {//没显示时，直接显示单张图片的工具栏

                            Logger.trace();
                            if (!isonepic) {
                                showSinglePicBar(true);
                            }
                        } else {//显示时，如果是编辑同一张图则直接隐藏
                            if (selectdiysticker == s) {
                                if (!isonepic) {
                                    hideSinglePicBar();
                                }
                            }
                        }
                        canClickDiyEditor = false;
                        selectdiysticker = s;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                canClickDiyEditor = true;
                            }
                        }, 500);
                    }
                }

                @Override
                public void hidesingle() {
                    if (singlePicBarView_diy != null && singleparent.getVisibility() != View.GONE) {
                        hideSinglePicBar();
                    }

                }

                public void onlogtouch() {
                    showSinglePicBar(true);
                }

                @Override
                public void delimg(ArrayList<Uri> list_uri) {
                    // A null list means every image was removed. Below gridSpacing-1 images the
                    // bar is told it is no longer full, so more can be added.
                    if (list_uri == null) {
                        uriList.clear();
                    } else {
                        uriList = list_uri;
                    }
                    if (uriList != null && uriList.size() < AppConfig.gridSpacing-1 && bottomBarView != null) {
                        bottomBarView.setisfull(false);
                    }
                }

                @Override
                public void endloaddiy() {
                }


                @Override
                public void swapcollage(ArrayList<Uri> list_uri) {
                    // Swapping is ignored when there is exactly one image, because there is
                    // nothing to swap with.
                    if (uriList.size() != 1) {//只有一个图片时，不交互
                        uriList = list_uri;
                        setimgs(false);
                    }

                }

                @Override
                public void updatesingle() {
                    if (singlePicBarView_diy != null && singleparent.getVisibility() == View.VISIBLE && collageOperationView.getSelectdiysticker() != null) {
                        boolean iscollageshadow = collageOperationView.getSelectdiysticker().isShadow();
                        singlePicBarView_diy.setShadowState(iscollageshadow);
                    }
                }
            });
            isCreate = false;
            collageOperationView.sethidesingle(new CollageView.OnCollageListener() {

                @Override
                public void unknownError() {
                    startchoosepic(false);
                }

                @Override
                public void toMailFeedback() {
                    toFeedback(TemplateCollageActivity.this);
                }

                public void hidesinglemenu() {
                }
            });
            // Ads are set up 3 s after first resume. This happens only for non-pro, non-debug
            // builds, and on low-end devices only from KITKAT on.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ((!FotoCollageApplication.lowEndDevice || Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                            && !AppConfig.isDebug && !ProStatus.isPro(AppConfig.applicationContext)) {
                        initSaveAd();
                        initEditBackToGalleryAd();
                        if (AppConfig.isTablet) {
                            initFacebookInterstitialBack();
                        }
                    }
                }
            }, 3000);

            // bottom toolbar
            BottomBarView BarContainer;
            // The last flag is false exactly when there are 20 images.
            BarContainer = new BottomBarView(TemplateCollageActivity.this, this, isdiy, isonepic, uriList.size() != 20, false);
            bottomBarView = BarContainer;
            if (uriList != null && isdiy && uriList.size() == AppConfig.gridSpacing-1) {
                BarContainer.setisfull(true);
            }

            // The shadow option is offered only for a single image in plain collage mode when
            // getlocalvalue() is below 17. In every other plain-collage case the shadow is forced
            // off and its tab hidden. diy and onepic never touch shadow here.
            if (getlocalvalue() < 17 && uriList.size() == 1) {
                if (!isdiy && !isonepic) {
                    collageOperationView.setShadow(isShowShadow);
                    //阴影选项卡的显示
                    BarContainer.setShadowImage(isShowShadow);
                    BarContainer.setShadowShow(true);
                }
            } else if (!isdiy && !isonepic) {//不管打开还是关闭，都默认关闭。
                collageOperationView.setShadow(false);
                BarContainer.setShadowShow(false);
            }
            // Reaching gridSpacing-1 images marks the bar full in every mode, not only diy.
            if (uriList.size() == AppConfig.gridSpacing-1) {
                BarContainer.setisfull(true);
            }


            bottommenu.addView(BarContainer);
        }
        shadow_lin.setVisibility(View.GONE);
        // 加载字体
        FontManager.init();
        //加载stickerview
        if (TextEntryState.requested && TextEntryState.allowed) {
            // A text entry is pending. Any text editor still open is closed and dropped first, so
            // addStickerView does not stack a second one.
            if (instaTextView != null && instaTextView.isShowing()) {
                hidelistmenu();
                instaTextView = null;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addStickerView();
                }
            }, 500);
        }
        // Read after a delay because cr has no size until its first layout pass; before that,
        // getWidth/getHeight return 0.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TextEditConfig.viewHeight = cr.getHeight();
                TextEditConfig.viewWidth = cr.getWidth();
            }
        }, 500);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isCreate) {
            // diy and onepic do not use templates, so only the config is initialised and no puzzle
            // layouts are built.
            if (isdiy || isonepic) {
                CollageConfig.init(getApplicationContext());
                return;
            }
            // With no images there is nothing to lay out, so the user is sent back to the picker.
            if (uriList == null || uriList.size() == 0) {
                startchoosepic(false);
                return;
            }

            // Templates are fetched for the current image count. Each template gets its own layout
            // provider so that each PuzzleLayout is built separately, while the element factory is
            // shared. puzzles keeps the template order.
            List<CollageTemplate> collageTemplates = CollageTemplateFactory.getInstance(getApplication()).getTemplates(uriList.size());
            puzzles = new ArrayList<>();
            PuzzleElementFactory puzzleElementFactory = new PuzzleElementFactory();
            for (CollageTemplate collageTemplate : collageTemplates) {
                PuzzleLayoutProvider puzzleLayoutProvider = new PuzzleLayoutProvider(getApplication(), getResources().getDimensionPixelOffset(R.dimen.size60));
                puzzleElementFactory.build(collageTemplate.getLayoutData(), puzzleLayoutProvider);
                PuzzleLayout puzzleLayout = puzzleLayoutProvider.getPuzzleLayout();
                puzzles.add(puzzleLayout);
            }
            if (iconListView == null) {
                initrec();
            }
            setimgs(false);
        }
    }

    /**
     * Writes the draft for the foto collage app only; other app names return immediately. Files go
     * under AppConfig.currentPhotoPath and are overwritten on each save, with the JSON written last to
     * historyJsonPath. The thumbnail is JPEG at quality 70.
     */
    private void saveHistory(Bitmap result) {
        if (!AppConfig.appName.equals(AppConfig.fotoCollageName)) {
            return;
        }
        BitmapSaver.saveBitmap(AppConfig.currentPhotoPath + "/thumb.jpg", result, Bitmap.CompressFormat.JPEG, 70);
        historyDataBean.colorFilter = collageOperationView.colorFilter;

        historyDataBean.frameColorProgress = framer_color_seekbar.getProgress();
        List<StickerEntry> stickerEntries = collageOperationView.getSurfaceView().getStickers();
        List<StickerEntry> stickerDiyEntries = collageOperationView.getSurfaceView().getDiyStickers();
        historyDataBean.diyStickers = new ArrayList<>();
        historyDataBean.stickers = new ArrayList<>();
        for (int i = 0; i < stickerEntries.size(); i++) {
            StickerEntry stickerEntry = stickerEntries.get(i);
            StickerItem stickerItem = stickerEntry.getSticker();
            HistoryStickeBean historyStickeBean = new HistoryStickeBean();
            StickerMatrices stickerMatrices = stickerEntry.getMatrices();
            // Each Matrix is stored as its 9 values, a row-major 3x3, via getValues.
            float[] matrix = new float[9];
            float[] moveMatrix = new float[9];
            float[] scalMatrix = new float[9];
            collageOperationView.toCanvas(stickerEntry.getTransform()).getValues(matrix);
            new Matrix().getValues(moveMatrix);
            new Matrix().getValues(scalMatrix);
            historyStickeBean.setMatrix(matrix);
            historyStickeBean.setMoveMatrix(moveMatrix);
            historyStickeBean.setScaleMatrix(scalMatrix);
            historyStickeBean.setType(stickerItem.tag);
            // the size of the picture the matrix places (a picture read back may come at another size)
            historyStickeBean.width = stickerItem.getBitmap() == null ? 0 : stickerItem.getBitmap().getWidth();
            if ("text_sticker".equals(stickerItem.tag)) {
                // The text bitmap file is named by its position in the sticker list, so the same
                // index overwrites the previous save.
                String path = AppConfig.currentPhotoPath + "/text_" + i + ".png";
                BitmapSaver.saveBitmap(path, stickerItem.getBitmap(), Bitmap.CompressFormat.PNG, AppConfig.jpegQuality);
                historyStickeBean.setImagePath(path);
                historyStickeBean.setSourceType(FilterResource.BgSourceType.CACHE);
                saveTextSticker((TextStickerView) stickerItem, historyStickeBean, stickerEntry.density);
            } else if ("brush".equals(stickerItem.tag)) {
                // Brushes share one fixed file path: the brush bitmap is written there, with its
                // bounds stored here.
                String path = AppConfig.currentPhotoPath + "/" + HISTORY_BRUSH_NAME;
                BitmapSaver.saveBitmap(path, stickerItem.getBitmap(), Bitmap.CompressFormat.PNG, AppConfig.jpegQuality);
                historyStickeBean.setImagePath(path);
                historyStickeBean.setSourceType(FilterResource.BgSourceType.CACHE);
                historyStickeBean.setBrushLeft(stickerItem.brushLeft);
                historyStickeBean.setBrushTop(stickerItem.brushTop);
                historyStickeBean.setBrushRight(stickerItem.brushRight);
                historyStickeBean.setBrushBottom(stickerItem.brushBottom);
            } else {
                historyStickeBean.setImagePath(stickerItem.getImagePath());
                historyStickeBean.setSourceType(stickerItem.getSourceType());
            }
            historyDataBean.stickers.add(historyStickeBean);
        }


        historyDataBean.maxShowHeight = MaxShowHeight;
        historyDataBean.maxShowWidth = MaxShowWidth;
        historyDataBean.imageUris = new ArrayList<>();
        // For diy and onepic, the image list comes from the diy stickers, and entries without a
        // ShadowStickerView are skipped. In plain collage mode, image i is recorded as
        // image_i.jpg, one per entry in uriList, regardless of its source uri.
        if (isdiy || isonepic) {
            for (int i = 0; i < stickerDiyEntries.size(); i++) {
                StickerEntry stickerEntry = stickerDiyEntries.get(i);
                ShadowStickerView diystick = (ShadowStickerView) stickerEntry.getSticker();
                if (diystick != null) {
                    String path = AppConfig.currentPhotoPath + "/" + diystick.fileName;
                    Uri fileUri = Uri.fromFile(new File(path));
                    if (fileUri != null) {
                        HistoryStickeBean historyStickeBean = new HistoryStickeBean();
                        historyStickeBean.imageName = diystick.fileName;

                        historyDataBean.imageUris.add(fileUri.toString());
                        historyStickeBean.setDiy(true);
                        StickerMatrices stickerMatrices = stickerEntry.getMatrices();
                        float[] matrix = new float[9];
                        float[] moveMatrix = new float[9];
                        float[] scalMatrix = new float[9];
                        collageOperationView.toCanvas(stickerEntry.getTransform()).getValues(matrix);
                        new Matrix().getValues(moveMatrix);
                        new Matrix().getValues(scalMatrix);
                        historyStickeBean.setMatrix(matrix);
                        historyStickeBean.setMoveMatrix(moveMatrix);
                        historyStickeBean.setScaleMatrix(scalMatrix);
                        historyStickeBean.setType("default");
                        historyStickeBean.setImagePath(path);
                        historyStickeBean.setSourceType(FilterResource.BgSourceType.CACHE);
                        historyStickeBean.shadowStyle = diystick.getShadowStyle();
                        historyStickeBean.borderStyle = diystick.getBorderStyle();
                        historyDataBean.diyStickers.add(historyStickeBean);
                    }
                }

            }


        } else {
            historyDataBean.imageUris.clear();
            for (int i = 0; i < uriList.size(); i++) {
                Logger.log("uriList " + uriList.get(i).getPath());
                String path = AppConfig.currentPhotoPath + "/image_" + i + ".jpg";
                Uri fileUri = Uri.fromFile(new File(path));
                historyDataBean.imageUris.add(fileUri.toString());

            }
        }
        historyDataBean.randomBg = mIsRandomBg;
        // A random background is rebuilt on restore rather than read back, so its bitmap is
        // written only when it is not random.
        if (!mIsRandomBg) {
            BitmapSaver.saveBitmap(AppConfig.currentPhotoPath + "/bg_history.jpg", collageOperationView.bgBitmap, Bitmap.CompressFormat.JPEG, AppConfig.jpegQuality);
        }
        if (isCollage) {
            List<CollageLayoutView> gpulist = collageOperationView.getCollageView().getLayoutPuzzle().getImageLayouts();
            for (int i = 0; i < gpulist.size(); i++) {
                // Layouts with unsaved edits rewrite their image file first, so the recorded
                // image_i.jpg paths match what is on screen.
                if (gpulist.get(i).needsSave()) {
                    //重新保存一下图片
                    gpulist.get(i).saveImage();
                    gpulist.get(i).setSave(false);
                    Logger.log("重新保存");
                }
            }
            List<int[]> isrect = new ArrayList<>();
            List<int[]> x_ = new ArrayList<>();
            List<int[]> y = new ArrayList<>();
            PuzzleLayout p = collageOperationView.getCollageView().getLayoutPuzzle();
            //按1000归一化保存坐标
            for (int i = 0; i < p.getVerticalBars().size(); i++) {
                RectF a = p.getVerticalBars().get(i).getRect();
                int[] size = new int[4];
                Logger.log("拖拉杆 " + a.toString());
                size[0] = (int) (a.left * (1000f / collageOperationView.getWidth()));
                size[1] = (int) (a.top * (1000f / collageOperationView.getHeight())) + 36;
                size[2] = (int) (a.right * (1000f / collageOperationView.getWidth()));
                size[3] = (int) (a.bottom * (1000f / collageOperationView.getHeight())) - 36;
                Logger.log("拖拉杆 " + Arrays.toString(size));
                x_.add(size);
            }

            for (int i = 0; i < p.getHorizontalBars().size(); i++) {
                RectF a = p.getHorizontalBars().get(i).getRect();
                int[] size = new int[4];
                Logger.log("拖拉杆 " + a.toString());
                // Horizontal bars are shortened by 36 px at each end before scaling. In a 1080 px
                // wide view that is 36 * 1000 / 1080 = 33 units, so the two bar kinds are trimmed
                // by different amounts.
                size[0] = (int) ((a.left + 36f) * (1000f / collageOperationView.getWidth()));
                size[1] = (int) (a.top * (1000f / collageOperationView.getHeight()));
                size[2] = (int) ((a.right - 36f) * (1000f / collageOperationView.getWidth()));
                size[3] = (int) (a.bottom * (1000f / collageOperationView.getHeight()));
                Logger.log("拖拉杆 " + Arrays.toString(size));
                y.add(size);
            }
            // Image rects are recorded only when there are both vertical and horizontal bars;
            // otherwise the list stays empty.
            if (x_.size() != 0 && y.size() != 0) {
                for (int i = 0; i < p.getImageLayouts().size(); i++) {
                    RectF a = p.getImageLayouts().get(i).layoutRect;
                    isrect.add(new int[]{
                            (int) (a.left * (1000f / collageOperationView.getWidth())),
                            (int) (a.top * (1000f / collageOperationView.getHeight())),
                            (int) (a.right * (1000f / collageOperationView.getWidth())),
                            (int) (a.bottom * (1000f / collageOperationView.getHeight()))
                    });
                }
            }
            List<ImageBean> list = new ArrayList<>();
            List<CollageLayoutView> listcollage = p.getImageLayouts();
            for (int i = 0; i < listcollage.size(); i++) {
                listcollage.get(i).invalidate();
                ImageBean imageBean = new ImageBean();
                float[] f = new float[9];
                Matrix m = listcollage.get(i).getmSuppMatrix();
                collageOperationView.canvasUnits(m, true).getValues(f);
                imageBean.setSuppMatrix(f);
                float[] f1 = new float[9];
                Matrix m1 = listcollage.get(i).getImageViewMatrix();
                m1.getValues(f1);
                imageBean.setImageMatrix(f1);
                //还原
                listcollage.get(i).setmSuppMatrix(m);
                listcollage.get(i).setImageMatrix(m1);
                listcollage.get(i).invalidate();
                imageBean.setRotate(listcollage.get(i).getDegrees());
                Logger.log("保存的矩阵是 " + Arrays.toString(f) + "，" + Arrays.toString(f1));
                list.add(imageBean);
            }

            HistoryTemplateBean templateBean = new HistoryTemplateBean();
            templateBean.setImageBeans(list);
            templateBean.setImageRects(isrect);
            templateBean.setTemplateName(templateName);
            Logger.log("模板的名字 " + templateName);
            templateBean.setTemplateNumber(templateNumber);

            // hasBars is false only when there are no bars of either kind. With one kind only, it
            // is true and the other list is empty.
            if (x_.size() == 0 && y.size() == 0) {
                templateBean.setHasBars(false);
            } else {
                templateBean.setHasBars(true);
                templateBean.setVerticalBars(x_);
                templateBean.setHorizontalBars(y);
            }
            historyDataBean.setTemplateBean(templateBean);
        }
        String json = new Gson().toJson(historyDataBean);
        AppConfig.writeTextFile(historyJsonPath, json);
    }

    /**
     * Copies the text view's style into the history bean, creating the bean on first save. It does
     * nothing when the sticker has no text view.
     */
    private void saveTextSticker(TextStickerView instaTextView, HistoryStickeBean historyStickeBean, float defaultDensity) {
        StickerTextView myTextView = instaTextView.textView;
        if (myTextView != null) {
            HistoryTextStickeBean textStickeBean = historyStickeBean.getTextStickeBean();
            if (historyStickeBean.getTextStickeBean() == null) {
                textStickeBean = new HistoryTextStickeBean();
                historyStickeBean.setTextStickeBean(textStickeBean);
            }

            // Alpha is stored as a percent of 255, e.g. 255 becomes 100 and 128 becomes 50 after
            // truncation. Shadow alpha is kept as a float, without truncation.
            textStickeBean.setTextAlpha((int) (myTextView.textAlpha / 2.55F));
            textStickeBean.setStrokeWidth(myTextView.strokeWidth);
            textStickeBean.setShadowAlpha((int) (myTextView.shadowAlpha / 2.55F));
            textStickeBean.setShadowRadius(myTextView.shadowRadius);
            textStickeBean.setLetterSpacing(myTextView.letterSpacing);
            textStickeBean.setBgColor(myTextView.useBgColor);

            textStickeBean.setLineSpacing(myTextView.lineSpacing);
            textStickeBean.setNormalText(myTextView.getNormalText());
            // Before the text view is laid out its size is 0. In that case the sticker's content
            // size is stored instead.
            if (myTextView.getWidth() != 0 && myTextView.getHeight() != 0) {
                textStickeBean.setHeight(myTextView.getHeight());
                textStickeBean.setWidth(myTextView.getWidth());
            } else if (textStickeBean != null) {
                textStickeBean.setHeight(instaTextView.getHeight());
                textStickeBean.setWidth(instaTextView.getWidth());
            }

            textStickeBean.setBgAlpha(myTextView.bgAlpha);
            textStickeBean.setGradientColors(myTextView.gradientColors);

            Logger.log("textStickeBean = " + textStickeBean.toString());
        }
    }

    /**
     * Does nothing if the menu is already hidden.
     */
    private void hideadjustfilter() {
        if (adjustfiltermenu.getVisibility() == View.GONE) {
            return;
        }
        hideSinglePicBar();
        AnimUtils.hidePanel(adjustfiltermenu, handler);
        square_top_bar.setVisibility(View.VISIBLE);
        // Children are removed 300 ms later, so the menu keeps its content while the hide
        // animation plays.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustfiltermenu.removeAllViews();

            }
        }, 300);
    }


    /**
     * Prefers the layout's own selection. Otherwise it falls back to the image at seladjustnum. An
     * out-of-range index or a missing puzzle is caught and yields null, so callers must handle
     * null.
     */
    private CollageLayoutView getselectlayout() {
        if (collageOperationView.getSelectedLayout() != null) {
            return collageOperationView.getSelectedLayout().getSelectedImageLayout();
        }
        try {
            return collageOperationView.getPuzzle().getImageLayouts().get(seladjustnum);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds every cached sticker to the view and the sticker manager, then clears the static cache
     * and flag so they are not added again. A null or empty cache adds nothing but is still
     * cleared.
     */
    private void doSticker() {
        final List<String> resMap = StickerCache.nameList;
        if (resMap != null && resMap.size() > 0) {
            Logger.log("resMap:" + resMap);
            for (String key : resMap) {
                addSticker(StickerCache.resMap.get(key));
                com.dalvanix.newsticker.cache.StickerManager.getInstance(TemplateCollageActivity.this).add(StickerCache.resMap.get(key));
            }
        }
        StickerCache.nameList = null;
        StickerCache.resMap = null;
        addStascker = false;
    }

    /**
     * A null or empty list adds nothing. Each path is set as file, name and key with CACHE source
     * and decode mode.
     */
    private void addDiySticker(ArrayList<String> list) {
        StickerImage h1;
        final StickerImage h = new StickerImage();
        if (list != null && list.size() > 0) {
            for (final String key : list) {
                h1 = h;
                h1.setContext(getApplicationContext());
                h1.setImageFileName(key);
                h1.setName(key);
                h1.setKey(key);
                h1.setSourceType(FilterResource.BgSourceType.CACHE);
                h1.setSourceType(FilterResource.BgSourceType.CACHE);
                addSticker(h);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();


        // A draft is saved only after loading has finished, and not when this screen opened
        // another screen itself (mUserClick), so leaving for an editor does not overwrite the
        // draft.
        if (mLoadingDone && !mUserClick) {
            saveHistory(collageOperationView.getResultBitmap());

            saveDraft();
            // Marks the saved draft as temporary, one made by leaving the screen rather than by an
            // explicit save.
            mIsTempDraft = true;
        }

        // Runs after the bitmaps are saved. Both calls are only requests to the VM.
        System.gc();
        System.runFinalization();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The shared thumbnail is cleared on every result, whatever the request.
        AppConfig.thumbBitmap = null;
        // A successful subscription result marks the user pro, hides every pro button and ad, and
        // refreshes the pattern, frame and background panels so locked items become usable.
        if (requestCode == AppConfig.requestCodeSub && resultCode == AppConfig.requestCodeGallery) {
            ProStatus.purchased = true;
            if (ProStatus.isProUser(this)) {
                hideAd();
                btn_template_pro.setVisibility(View.GONE);
                findViewById(R.id.filter_pro_button).setVisibility(View.GONE);
                findViewById(R.id.collage_filter_pro_button).setVisibility(View.GONE);
                findViewById(R.id.btn_sure).setVisibility(View.VISIBLE);
                filterbottombt.setVisibility(View.VISIBLE);

                if (patternLayout != null) {
                    patternLayout.prepare();
                }

                if (framerlayout != null) {
                    framerlayout.reset();
                }

                if (bgView != null) {
                    bgView.onClosed();
                }
            }

        }
        // Handled before the data check, so this code runs even when no data was returned.
        if (requestCode == 1033) {
            startchoosepic(false);
        }
        // Every branch below reads from data. Apart from 1033, a result without data is ignored.
        if (data == null) {
            return;
        }
        if (requestCode == 3) {
            Uri selectedUri = Uri.parse(data.getStringExtra("select_single_result_key"));
            Logger.log("添加图片 " + selectedUri.toString());
            onHasSelected(selectedUri);

        } else if (requestCode == 4) {

            if (isdiy) {
                Uri selectedUri = Uri.parse(data.getStringExtra("select_single_result_key"));
                if (selectedUri != null) {
                    if (uriList == null) {
                        uriList = new ArrayList<>();
                    }
                    uriList.add(selectedUri);
                    GalleryAdapter.selectedUris.add(selectedUri);
                    // The bar is marked full once the count reaches gridSpacing - 1.
                    if (uriList.size() == AppConfig.gridSpacing - 1 && bottomBarView != null) {
                        bottomBarView.setisfull(true);
                    }
                    collageOperationView.setUriList(uriList);
                    recyAppUriList(uriList);
                    getSaveClickBean().setImageChanged(true);
                } else {
                    Toast.makeText(FotoCollageApplication.context, "The image does not exist!", Toast.LENGTH_LONG).show();
                }
            } else {
                Uri selectedUri = Uri.parse(data.getStringExtra("select_single_result_key"));
                Logger.log("添加图片 " + selectedUri.toString());
                // No null check here. This path requires uriList to have been created already.
                uriList.add(selectedUri);
                // More than one image sets AppConfig.isRestarted.
                if (uriList.size() > 1) {
                    AppConfig.isRestarted = true;
                }
                GalleryAdapter.selectedUris.add(selectedUri);
                getSaveClickBean().setImageChanged(true);
                resetPuzzle();
                if (bottomBarView != null && uriList != null && uriList.size() != 0) {
                    bottomBarView.updateCount(uriList.size(), templateNumber, true);
                    // Twenty images disables adding. Any other count re-enables it.
                    if (uriList.size() == 20) {
                        bottomBarView.addEnabled = false;
                    } else {
                        bottomBarView.addEnabled = true;
                    }

                    templateNumber = getlocalvalue();
                    // -1 means no stored template, so the default count-based template is used.
                    // The icon list is updated before the puzzle is rebuilt.
                    if(templateNumber == -1)
                        templateNumber = getdefultnum();
                    iconListView.setIconIndex(templateNumber);
                    iconListView.setSelected(templateNumber);
                    iniPuzzle(1);
                    setimgs(true);
                    refreshIcoList(true);
                    recyAppUriList(uriList);
                }

            }

        } else if (requestCode == SIZE_PICK_IMAGE) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {

                    showProcessDialog();
                    BitmapLoader.cropBitmap(this, uri, sys_img_quality, new BitmapCropCallback() {
                        @Override
                        public void onBitmapCropFinish(Bitmap result) {
                            isChangeBlur = true;
                            collageOperationView.setBackground(result);
                            BgSelectView.setBitmap(result);
                            // A picked background image resets the blur progress to 0 from its
                            // default of 30 and selects the first image slot tag.
                            bgprogress = 0;

                            dismissProcessDialog();
                            clicktag = "img-postion-" + 0;

                            bgUriFlag = true;
                            backBg.setBitmap(result);
                            bguri = uri;
                            getSaveClickBean().setBgChanged(true);
                            try {
                                if (null == uri) {
                                    return;
                                }
                                if (null != bgView)
                                    bgView.resumeFirstPage();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    });
                } else {
                    Toast.makeText(FotoCollageApplication.context, "The image does not exist!", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 0) {
            getSaveClickBean().setDiyChanged(true);
            ArrayList<String> pathList = data.getStringArrayListExtra("data");
            addDiySticker(pathList);
        } else if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            getSaveClickBean().setBrushChanged(true);

            // The brush result is handed over through a static field.
            mBitmap = Tem_BrushActivity_diy.resultBitmap;
            if (isdiy && historyDataBean.posX == -1 && historyDataBean.posY == -1)
                mBitmap = Tem_BrushActivity_diy.resultBitmap;
            if (mBitmap == null)
                return;
            final float topx = data.getFloatExtra("topx", -1);
            final float topy = data.getFloatExtra("topy", -1);
            final float allx = data.getFloatExtra("allx", -1);
            final float ally = data.getFloatExtra("ally", -1);
            // -1 is the default for a missing extra and means no position came back, so the image
            // is added at the default place.
            if (topx == -1)
                collageOperationView.addImage(FilterResource.BgSourceType.CACHE, "", mBitmap, topx, topy, false, 1, "");
            else
                collageOperationView.addImageAt(mBitmap, topx, topy, allx, ally);
            if (isdiy && historyDataBean.posX == -1 && historyDataBean.posY == -1)
                Tem_BrushActivity_diy.resultBitmap = null;
            // The static results are cleared after use so the next brush result cannot pick up a
            // stale bitmap.
            Tem_BrushActivity_diy.resultBitmap = null;
            System.gc();
            System.runFinalization();


        } else if (requestCode == 113) {
            if (resultCode == Activity.RESULT_OK) {
                changeselbit(false);
            }
        } else if (requestCode == 114 && resultCode == Activity.RESULT_OK) {
            final Bitmap[] biar = {null};
            BitmapItem fg = null;
            try {
                if (isonepic) {
                    biar[0] = BitmapSaver.loadBitmap(BitmapSaver.tempKey);
                    if (isonepic && scalepos == 0)
                        collageOperationView.setonepicshow(biar[0]);
                    ShadowStickerView selectdiysticker = collageOperationView.getSelectdiysticker();
                    if (selectdiysticker == null) {
                        // With no selected sticker, the loaded crop is recycled before leaving, so
                        // it is not kept.
                        biar[0].recycle();
                        return;
                    }
                    fg = collageOperationView.getSelectdiysticker().getCallback();
                    fg.setCropRect(new Rect(CropImageView.cropRect));

                    saveDiyStickerHistoryImage(selectdiysticker, biar[0]);

                    selectdiysticker.setBitmap(biar[0]);
                    StickerEntry sticker = collageOperationView.getSurfaceView().getDiyStickers().get(0);
                    sticker.refresh();
                    float width = sticker.getWidth();
                    float height = sticker.getHeight();
                    int screenWidth = CollageConfig.canvasWidth;
                    int screenHeight = CollageConfig.canvasHeight;
                    // center the sticker on the canvas
                    Matrix mat = new Matrix();
                    // For example, a 1080x1080 canvas with an 800x600 sticker translates by (140,
                    // 240). Only the first DIY sticker is moved.
                    mat.setTranslate((screenWidth - width) / 2, (screenHeight - height) / 2);
                    sticker.getTransform().set(mat);
                    collageOperationView.getSurfaceView().invalidate();
                    collageOperationView.refreshView();
                    // The shape path is copied and then cleared so a later crop cannot reuse it.
                    // With no path, the clip path is removed.
                    if (CropImageView.cropPath != null) {
                        fg.setCropPath(new Path(CropImageView.cropPath));
                        CropImageView.cropPath = null;
                    } else
                        fg.setCropPath((Path) null);

                    if (CropForOnepicActivity.lastShapeMode && AppConfig.appName.equals(AppConfig.inSquareName) && isonepic) {

                        Logger.log("crop " + CropForOnepicActivity.lastShapeMode);
                        bordertype = 3;
                        // bordertype is set to 3 for changeonepicborder, then to 4. The bar
                        // receives 4 % 4 = 0.
                        changeonepicborder();
                        bordertype = 4;
                        bottomBarView.setBordertype(bordertype % 4);
                        bottomBarView.refresh();
                    } else {
                        bottomBarView.refresh();
                    }
                    // The one-picture branch ends here, so the adjusted-bitmap loading below runs
                    // only for DIY stickers and collage cells.
                    return;
                } else if (isdiy) {
                    if (collageOperationView.getSelectdiysticker() == null)
                        return;
                    fg = collageOperationView.getSelectdiysticker().getCallback();
                    fg.setCropRect(new Rect(CropImageView.cropRect));
                    Logger.log(CropImageView.cropPath == null);
                    if (CropImageView.cropPath != null) {
                        fg.setCropPath(new Path(CropImageView.cropPath));
                        CropImageView.cropPath = null;
                    } else
                        fg.setCropPath((Path) null);

                    if (CropForOnepicActivity.lastShapeMode && AppConfig.appName.equals(AppConfig.inSquareName) && isonepic) {
                        Logger.log("crop " + CropForOnepicActivity.lastShapeMode);

                        bordertype = 3;
                        changeonepicborder();
                        bordertype = 4;
                        bottomBarView.setBordertype(bordertype % 4);
                        bottomBarView.refresh();
                    } else {
                        bottomBarView.refresh();
                    }
                } else {
                    if (collageOperationView != null && getselectlayout() != null) {
                        CollageLayoutView cl = getselectlayout();
                        if (cl != null) {

                            fg = (BitmapItem) cl.getBitwithuri();
                            fg.setCropRect(new Rect(CropImageView.cropRect));
                        } else
                            fg = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // fg stays null when nothing is selected or an exception was thrown, and then there is
            // nothing to apply the result to.
            if (fg == null)
                return;
            Bitmap bitmap = NewCutoutActivity.DIY.DIY_COLLAGE == DiyType ? BitmapSaver.loadBitmap(AppConfig.adjustPicName) : BitmapSaver.loadBitmap(AppConfig.adjustPicName);
            if (bitmap == null) {
                return;
            }
            // A newly loaded bitmap starts with mirror and flip off.
            mirror = false;
            flip = false;

            Logger.log(bitmap.getWidth() + "  " + bitmap.getHeight());

            if (isdiy) {
                ShadowStickerView draw = collageOperationView.getSelectdiysticker();
                // shrink bitmaps far larger than the sticker
                if (bitmap.getWidth() > draw.getWidth() * 2 && bitmap.getHeight() > draw.getHeight() * 2) {
                    try {
                        int oriWidth = bitmap.getWidth();
                        int oriHeight = bitmap.getHeight();
                        int viewWidth = draw.getWidth();
                        int viewHeight = draw.getHeight();
                        float scale = Math.min((float) viewWidth / oriWidth, (float) viewHeight / oriHeight);
                        Matrix matrix = new Matrix();
                        matrix.setScale(scale, scale);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, oriWidth, oriHeight, matrix, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                try {
                    List<StickerEntry> list = collageOperationView.getSurfaceView().getDiyStickers();
                    for(StickerEntry sticker : list) {
                        if(sticker.getSticker() instanceof ShadowStickerView) {
                            ShadowStickerView scv = (ShadowStickerView)sticker.getSticker();
                            if(scv == draw) {
                                Matrix mat = sticker.getTransform();
                                float[] value = new float[9];
                                mat.getValues(value);
                                // value[0] is the matrix x-scale. Below 0.4 the transform is
                                // replaced with a plain 1.6 scale, which also discards any
                                // translation or rotation it held.
                                if (value[0] < 0.4F) {
                                    Matrix m = new Matrix();
                                    m.setScale(1.6F, 1.6F);
                                    sticker.setTransform(m);
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                }

                // The outline is hidden for DIY_COLLAGE and shown for every other DIY type.
                if (NewCutoutActivity.DIY.DIY_COLLAGE == DiyType) {
                    draw.setOutlineVisible(false);
                } else {
                    draw.setOutlineVisible(true);
                }
                ShadowStickerView selectedLayout = draw;
                if (selectedLayout == null) {//防止异常
                    String errortoast = getString(R.string.errortoast);
                    Toast.makeText(getApplicationContext(), errortoast, Toast.LENGTH_SHORT).show();
                    return ;
                }
                int offsetX = 0, offsetY = 0;
                // Integer offsets that center the new bitmap in the sticker. A 400x300 sticker
                // holding a 400x200 bitmap gives offsetX 0 and offsetY 50.
                offsetX += (selectedLayout.getWidth() - bitmap.getWidth()) / 2;
                offsetY += (selectedLayout.getHeight() - bitmap.getHeight()) / 2;

                selectedLayout.setBitmap(bitmap);

                if (AppConfig.appName.equals(AppConfig.fotoCollageName) && (isdiy || isonepic)) {
                    String fileName = selectedLayout.fileName;
                    // Only the part before the first dot is kept. "a.b.jpg" becomes "a.png", and
                    // the bitmap is rewritten as PNG under that name. fileName must not be null.
                    String name = fileName.split("\\.")[0];

                    name += ".png";
                    BitmapSaver.saveBitmap(AppConfig.currentPhotoPath + "/" + name, bitmap, Bitmap.CompressFormat.PNG, AppConfig.jpegQuality);
                    selectedLayout.fileName = name;
                }

                // The sticker is moved only when the new bitmap differs in size from the sticker.
                if (offsetX != 0 || offsetY != 0) {
                    selectedLayout.moveBy(true, offsetX, offsetY);
                    collageOperationView.refreshLayout();
                }
                collageOperationView.getSurfaceView().invalidate();
            } else if (collageOperationView != null) {
                try {
                    // A collage cell receives the filtered bitmap, and the crop rectangle is set
                    // again after the replace.
                    Bitmap bit = getfilterbit(bitmap, fg);

                    CollageLayoutView cl = getselectlayout();
                    if (cl != null) {
                        cl.setSave(true);
                        cl.setBitmapWithMatrix(bit, cl.getDisplayMatrix(), 1f, 4f);
                        fg.setCropRect(new Rect(CropImageView.cropRect));
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == SIZE_PICK_fordiy) {
            // Same handling as the DIY branch of request 4, but the Uri comes from getData.
            Uri selectedUri = data.getData();
            Logger.log("相册回调 " + selectedUri);

            if (selectedUri != null) {
                if (uriList == null) {
                    uriList = new ArrayList<>();
                }
                uriList.add(selectedUri);
                if (uriList.size() == AppConfig.gridSpacing - 1 && bottomBarView != null) {
                    bottomBarView.setisfull(true);
                }
                collageOperationView.setUriList(uriList);
                recyAppUriList(uriList);
                getSaveClickBean().setImageChanged(true);
            } else {
                Toast.makeText(FotoCollageApplication.context, "The image does not exist!", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 236) {
            if (resultCode == RESULT_OK) {
                // The text count falls back to 1 if the extra is missing.
                int id = data.getIntExtra("num", 1);
                Logger.log(id);
                instaTextView.setTextNumber(id);

            }

        } else if (data != null && requestCode == 10) {
            Uri uri = data.getData();

            Intent intent = new Intent(getApplicationContext(), NewCutoutActivity.class);
            intent.putExtra("uri", uri.toString());
            intent.putExtra("type", NewCutoutActivity.DIY.DIY.name());
            // Set before launching the cutout screen so that onStop skips saving history and a
            // draft while it is open.
            mUserClick = true;
            startActivityForResult(intent, 4132);
        } else if (data != null && requestCode == 4132) {
            Logger.log("图案");
            if (patternparent != null) {
                patternView.refreshSelection();
            }
        }
    }

    /**
     * Shows the adjusted one-picture bitmap, records it in the sticker history, then re-filters
     * the filter source to rebuild the blur background.
     */
    private void changeOnepicFilter() {
        Logger.log("CropForOnepicActivity.isShapeCrop = " + CropForOnepicActivity.lastShapeMode);
        Bitmap bitmap = BitmapSaver.loadBitmap(AppConfig.adjustPicName);
        if (bitmap == null) {
            return;
        }
        if (isonepic && scalepos == 0)
            collageOperationView.setonepicshow(bitmap);
        ShadowStickerView draw = collageOperationView.getSelectdiysticker();
        // With no selected sticker, the loaded bitmap is recycled and the filter step is skipped.
        if (draw == null) {
            bitmap.recycle();
            return;
        }
        saveDiyStickerHistoryImage(draw, bitmap);
        draw.setBitmap(bitmap);
        collageOperationView.getSurfaceView().invalidate();
        collageOperationView.refreshView();
        GpuFilterHelper.applyFilter(BitmapSaver.loadBitmap(BitmapSaver.filterSourceKey), AdjustFilterActivity.currentFilter.getFilter(), new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap blurBit) {
                if (blurBit == null) {
                    return;
                }
                // The blur result is stored even when the background is not in mode 4.
                BitmapSaver.saveBitmap(BitmapSaver.blurKey, blurBit);
                if (backBg.getMode() == 4) {
                    // The blur background is refreshed only when mBgUrlList is null or has exactly
                    // two entries. With progress 0 it is rebuilt from the image instead of
                    // blurred.
                    if (mBgUrlList == null) {
                        TemplateCollageActivity.this.blurBit = blurBit;
                        if (bgprogress == 0) {
                            getFilterGroup();
                            setProgress0bitmap(bguri, mBgUrlList);
                        } else
                            collageOperationView.setBlurBackground(blurBit, bgprogress);
                    } else if (mBgUrlList != null && mBgUrlList.size() == 2) {
                        TemplateCollageActivity.this.blurBit = blurBit;
                        if (bgprogress == 0) {
                            getFilterGroup();
                            setProgress0bitmap(bguri, mBgUrlList);
                        } else
                            collageOperationView.setBlurBackground(blurBit, bgprogress);
                    }
                }
            }
        });
    }

    //截取单图
    private void setCropBit(Bitmap bitreal) {
        Bitmap preview = getOnepiccropandflip(bitreal);
        if (preview == null) {
            return;
        }
        if (scalepos == 0) {

            // The canvas size is captured before changesize so it can be compared afterwards.
            // adjustCanvas runs only when the size actually changed.
            float Cw = CollageConfig.canvasWidth;
            float Ch = CollageConfig.canvasHeight;

            changesize(preview.getWidth(), preview.getHeight());

            float Cnw = CollageConfig.canvasWidth;
            float Cnh = CollageConfig.canvasHeight;

            collageOperationView.clearSelection();
            //改正大小后

            collageOperationView.setonepicshow(preview);
            collageOperationView.getSelectdiysticker().setBitmap(preview);
            if (Ch != Cnh || Cw != Cnw) {
                collageOperationView.adjustCanvas(Cw, Ch, Cnw, Cnh);

            }
        } else {
            ShadowStickerView sti = collageOperationView.getSelectdiysticker();
            if (sti == null) {
                String toasttex = getString(R.string.errortoast);
                Toast.makeText(getApplicationContext(), toasttex, Toast.LENGTH_SHORT).show();
                return;
            }
            if (sti != null && preview != null) {

                int sticonwid = sti.getWidth();
                int sticonhei = sti.getHeight();

                // These offsets keep the new bitmap centred on the old display box. With a 400 px
                // box and a 300 px preview, hdelta = (400 - 300) / 2 = 50. The value is negative
                // when the preview is larger, and integer division drops the odd pixel.
                int hdelta = (sticonwid - preview.getWidth()) / 2;
                int vdelta = (sticonhei - preview.getHeight()) / 2;
                sti.setBitmap(preview);


                if (hdelta != 0 || vdelta != 0) {
                    sti.moveBy(true, hdelta, vdelta);
                    collageOperationView.refreshView();
                }

            }
        }
        if (isonepic) setStickerMoved(true);

        //更换单图处理
        if (AppConfig.appName.equals(AppConfig.fotoCollageName) &&
                (isdiy || isonepic)) {
            String fileName = collageOperationView.getSelectdiysticker().fileName;
            // split takes a regex, so the dot is escaped. Everything after the first dot is
            // dropped, so "a.b.jpg" becomes "a.png", matching the PNG format used for the save
            // below.
            fileName = fileName.split("\\.")[0] + ".png";
            BitmapSaver.saveBitmap(AppConfig.currentPhotoPath + "/" + fileName, preview
                    , Bitmap.CompressFormat.PNG, AppConfig.jpegQuality);
            collageOperationView.getSelectdiysticker().fileName = fileName;
        }

        collageOperationView.getSurfaceView().invalidate();

    }

    //单图贴图，换图
    private void changeselbit(boolean cropIsChange) {
        new RuntimeException().printStackTrace();
        Bitmap adjustbit = BitmapSaver.loadBitmap(AppConfig.adjustPicName);

        if (adjustbit == null) return;
        if (cropIsChange) {
            if (collageOperationView.getSelectdiysticker() != null) {
                // The adjusted bitmap overwrites every cache slot, and the pending filter is
                // cleared, so later steps all start from the same image.
                BitmapSaver.saveBitmap(AppConfig.onePicCacheName, adjustbit);
                BitmapSaver.saveBitmap(BitmapSaver.cacheFileD, adjustbit);
                BitmapSaver.saveBitmap(BitmapSaver.cacheFileA, adjustbit);
                BitmapSaver.saveBitmap(BitmapSaver.cacheFileC, adjustbit);
                BitmapSaver.saveBitmap(BitmapSaver.cacheFileB, adjustbit);
                AdjustFilterActivity.pendingFilter = null;
                if (isonepic && scalepos == 0) {
                    collageOperationView.setonepicshow(adjustbit);
                }
                ShadowStickerView shadowStickerView = collageOperationView.getSelectdiysticker();
                if (shadowStickerView == null) {
                    // No sticker will own this bitmap, so it is recycled here rather than left for
                    // the garbage collector.
                    adjustbit.recycle();
                    return;
                }
                Logger.mark();
                saveDiyStickerHistoryImage(shadowStickerView, adjustbit);
                shadowStickerView.setBitmap(adjustbit);
                collageOperationView.getSurfaceView().invalidate();
                collageOperationView.refreshView();
            }
        } else {

            if (this.isdiy) {
                ShadowStickerView shadowStickerView = collageOperationView.getSelectdiysticker();
                if (shadowStickerView == null) {
                    AdjustFilterActivity.pendingFilter = null;
                    return;
                }

                shadowStickerView.setOutlineVisible(true);
                Bitmap pre = getOnepiccropandflip(adjustbit);


                if (pre == null) {
                    return;
                }

                int screenWidth = shadowStickerView.getWidth();
                int screenHeight = shadowStickerView.getHeight();

                int hdelta = (screenWidth - pre.getWidth()) / 2;
                int vdelta = (screenHeight - pre.getHeight()) / 2;
                Logger.mark();
                saveDiyStickerHistoryImage(shadowStickerView, pre);
                shadowStickerView.setBitmap(pre);

                // The pending filter is consumed exactly once. It is applied to the new bitmap and
                // then cleared, so a later change does not reapply it.
                shadowStickerView.getCallback().setFilter(AdjustFilterActivity.pendingFilter);
                AdjustFilterActivity.pendingFilter = null;

                if (hdelta != 0 || vdelta != 0) {
                    shadowStickerView.moveBy(true, hdelta, vdelta);
                    collageOperationView.refreshView();
                }
                collageOperationView.getSurfaceView().invalidate();
                collageOperationView.refreshView();
                collageOperationView.setonepicshow(pre);

            } else {
                CollageLayoutView selectedLayout = getselectlayout();

                if (selectedLayout != null) {
                    BitmapItem bitem = (BitmapItem) selectedLayout.getBitwithuri();

                    Bitmap cur;
                    if (bitem.getUri() != null) {
                        cur = CropImageView.cropBitmap(adjustbit, getApplicationContext()
                                , bitem.getCropPath(), bitem.getCropRect());
                    } else {
                        cur = adjustbit;
                    }

                    // Mirroring is applied before rotation so the replacement keeps the same
                    // orientation as the image it replaces.
                    if (selectedLayout.getMirrorH()) {
                        cur = BitmapLoader2.mirrorHorizontal(cur);
                    }
                    if (selectedLayout.getMirrorV()) {
                        cur = BitmapLoader2.mirrorVertical(cur);
                    }
                    cur = BitmapLoader2.rotate(cur, selectedLayout.getDegrees());
                    selectedLayout.setSave(true);
                    selectedLayout.setBitmapWithMatrix(cur, selectedLayout.getDisplayMatrix(),
                            1f, 4f);


                    // In collage mode the filter is stored on the item rather than applied here.
                    // It is cleared below even when no layout is selected.
                    bitem.setFilter(AdjustFilterActivity.pendingFilter);
                }
                AdjustFilterActivity.pendingFilter = null;
            }

        }
    }

    //貼圖历史层图片保存
    private void saveDiyStickerHistoryImage(ShadowStickerView shadowStickerView, Bitmap adjustBitmap) {
        if (AppConfig.appName.equals(AppConfig.fotoCollageName) &&
                (isdiy || isonepic)) {
            // The format follows the stored file name: PNG when it contains ".png", JPEG
            // otherwise. This is written only for the foto collage app in diy or one-picture mode.
            BitmapSaver.saveBitmap(AppConfig.currentPhotoPath + "/" + shadowStickerView.fileName, adjustBitmap
                    , shadowStickerView.fileName.contains(".png") ?
                            Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, AppConfig.jpegQuality);
        }
    }


    private void showSelectPhotoFragment() {

        Intent intent = new Intent(this, GalleryActivity.class);
        // Both pickers share these extras. Only the request code differs (3 here, 4 in
        // addSelectPhotoFragment), so the result handler can tell the two launches apart.
        intent.putExtra("start_activity_key", 3);
        intent.putExtra("start_activity_from_other", true);
        mUserClick = true;
        startActivityForResult(intent, 3);
    }

    private void addSelectPhotoFragment() {


        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("start_activity_key", 3);
        intent.putExtra("start_activity_from_other", true);
        mUserClick = true;
        startActivityForResult(intent, 4);
    }

    public void onHasSelected(final Uri uri) {
        final BitmapCropTask task = new BitmapCropTask();
        if (collageOperationView == null) {
            return;
        }

        if (collageOperationView.getSelectedLayout() == null) {
            return;
        }
        final CollageLayoutView selectedLayout = collageOperationView.getSelectedLayout().getSelectedImageLayout();

        if (selectedLayout == null) {
            return;
        }

        // uriList is updated only when the current template has exactly one slot per photo. A
        // single photo is replaced at index 0 without searching.
        if (puzzles.get(templateNumber).getImageLayouts().size() == uriList.size()) {
            if (uriList.size() != 1) {
                for (int i = 0; i < uriList.size(); i++) {
                    Uri ouri = uriList.get(i);
                    if (ouri == selectedLayout.getOriImageUri()) {
                        uriList.set(i, uri);
                        break;
                    }
                }
            } else {
                uriList.set(0, uri);
            }
            setimgs(false);

            recyAppUriList(uriList);
        }

        if (uri != null && selectedLayout != null) {
            task.init(this, uri, selectedLayout.getImageSize());
            task.setCallback(new BitmapCropCallback() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    // The crop finishes asynchronously, so the bitmap is checked again before use
                    // in case it was recycled meanwhile.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        collageOperationView.replaceImage(bitmap, uri);
                    }
                }
            });
            task.execute();
        }
    }

    public int getIconCollageCropSize(int sysqua, int uriCount) {
        if (uriCount >= 4) {
            // uriCount must be above zero or the division throws. Four or more photos divide by 3,
            // fewer by 5: 2048 with 4 photos gives 2048/4/3 = 170 px, and 2048 with 2 photos gives
            // 2048/2/5 = 204 px.
            return (int) (sysqua / uriCount / 3);
        }
        return (int) (sysqua / uriCount / 5);
    }

    private void refreshIcoList(Boolean haschange) {
        if (puzzles == null || uriList == null || iconListView == null) {
            return;
        }
        iconListView.setPuzzles(puzzles, uriList.size());
        // The old selection is cleared first, so only the current template stays highlighted.
        if (haschange) {
            iconListView.clearSelection();
        }
        //布局有改动
        iconListView.setSelected(templateNumber);

    }

    private void setimgs(final boolean haschange) {
        if (uriList == null || uriList.size() == 0) {
            return;
        }
        int newsiz = getIconCollageCropSize(sys_img_quality, uriList.size());

        // A copy of the list is cropped, so later edits to uriList (such as a replacement in
        // onHasSelected) do not alter the list already being cropped.
        MultiCropper.cropAll(this, (List<Uri>) uriList.clone(), newsiz
                , new MultiCropTask.MultiCropCallback() {
                    @Override
                    public void onMultiBitmapCropStart() {
                    }

                    @Override
                    public void onMultiBitmapCropFail() {
                    }

                    @Override
                    public void onMultiBitmapCropSuccess(List<Bitmap> list) {

                        // When the photo count has changed, the templates for the new count are
                        // rebuilt before the icon list is refreshed.
                        if (haschange) {
                            List<CollageTemplate> templates = CollageTemplateFactory.getInstance(getApplication()).getTemplates(uriList.size());
                            if (puzzles != null) {
                                puzzles.clear();
                            }
                            puzzles = new ArrayList<PuzzleLayout>();
                            PuzzleElementFactory builder = new PuzzleElementFactory();
                            for (CollageTemplate template : templates) {
                                PuzzleLayoutProvider item = new PuzzleLayoutProvider(getApplication(), getResources()
                                        .getDimensionPixelOffset(R.dimen.size60));
                                builder.build(template.getLayoutData(), item);
                                PuzzleLayout puzzle = item.getPuzzleLayout();
                                puzzles.add(puzzle);
                            }

                            if (iconListView != null) {
                                iconListView.setData(list, uriList.size(), puzzles);
                            }
                        } else {
                            if (iconListView == null) {
                                initrec();
                            }
                            iconListView.refresh();

                            // The listener is created once and reused by later refreshes.
                            if (onSelectPositionListener == null) {
                                onSelectPositionListener = new CollageIconAdapter.OnSelectPositionListener() {
                                    @Override
                                    public void onClickPosition(View view, int position) {
                                        // Tapping the already selected template does nothing, and
                                        // its choice is not saved again.
                                        if (templateNumber == position) {
                                            return;
                                        }

                                        //保存用户选择的模板
                                        CollageTemplateHelper.saveTemplateChoice(
                                                getApplicationContext(), uriList.size(), position);
                                        // The shadow option is shown only for a single photo with
                                        // a template position below 17, and never in diy or
                                        // one-picture mode.
                                        if (position < 17 && uriList.size() == 1) {
                                            if (!isdiy && !isonepic) {
                                                bottomBarView.setShadowShow(true);
                                                collageOperationView.setShadow(true);
                                            }
                                        } else {
                                            if (!isdiy && !isonepic) {
                                                bottomBarView.setShadowShow(false);
                                                collageOperationView.setShadow(false);
                                            }

                                        }

                                        // The template switch happens only when tryLockClick
                                        // allows it. The choice is still saved and the save state
                                        // still marked modified either way.
                                        if (AppConfig.tryLockClick()) {
                                            templateNumber = position;
                                            iconListView.setSelected(position);
                                            mFromHistory = false;
                                            iniPuzzle(2);
                                        }

                                        setlocalvalue();
                                        getSaveClickBean().setModified(true);
                                    }
                                };
                            }
                            iconListView.setData(uriList.size(), list, templateNumber, onSelectPositionListener, puzzles);
                        }
                    }
                });

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Static holders are cleared so they do not keep bitmaps, views or contexts alive after
        // this activity is gone.
        BitmapSaver.clearCache();
        BgBannerManager.bannerList = null;
        PatternBannerManager.banners = null;
        midatix.github.com.base_libs.manager.StickerManager.stickers = null;
        ImageCache.cache = null;
        ResourceDownloader.downloadContext = null;
        filterPreview = null;
        CropForOnepicActivity.lastShapeMode = false;
        AdjustFilterActivity.pendingFilter = null;
        BgSelectView.originalBitmap = null;

        if (nativeView != null) {
            nativeView.removeAllViews();
            nativeView.destroyDrawingCache();
        }

        if (scaleLayout != null) {
            scaleLayout = null;
        }

        if (collageOperationView != null) {
            collageOperationView.release();
            collageOperationView.destroyDrawingCache();
        }
        if (bottomBarView != null) {
            bottomBarView.release();
            bottomBarView.destroyDrawingCache();
        }
        bottomBarView = null;

        iconListView = null;

        adjustBarView = null;

        if (filterView != null) {
            filterView.release();
            filterView.destroyDrawingCache();
            filterView = null;
        }

        if (framerlayout != null) {
            framerlayout.releasePager();
            framerlayout.destroyDrawingCache();
            framerlayout = null;
        }


        if (bgView != null) {
            bgView.release();
            bgView.destroyDrawingCache();
            bgView = null;
        }

        if (patternLayout != null) {
            patternLayout.release();
            patternLayout = null;
        }

        if (instaTextView != null) {
            SetColorView.colorCallback = null;
            instaTextView.release();
            instaTextView.destroyDrawingCache();
            instaTextView = null;
        }

        AppConfig.thumbBitmap = null;

        if (backBg != null) {
            backBg.release();
        }

        backBg = null;

        randomBitmap = null;
        RandomImgView.screenPoint[0] = 0;
        RandomImgView.screenPoint[1] = 0;


        // Pending messages are removed so no posted work runs against released views.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        CropImageView.cropRect = null;
        saveClickBean = null;
        // unregister is called only when this activity is registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (adBannerutil != null) adBannerutil.destroy();

        // This dimension is read from resources while the activity is still alive, before
        // super.onDestroy.
        FotoCollageApplication.sizeTwoDimen = getResources().getDimension(R.dimen.size2);

        super.onDestroy();

    }

    /**
     * The added state is marked before the bitmap checks, so it is set even when nothing is
     * placed.
     */
    private void addSticker(StickerImage sticker) {
        getSaveClickBean().setAdded(true);
        if (sticker.getBitmap() == null || sticker.getBitmap().isRecycled())
            return;
        if (collageOperationView == null)
            return;
        int tempStickerHeight = collageOperationView.getHeight();
        int tempStickerWidth = collageOperationView.getWidth();
        // nextInt(160) - 80 gives -80..79. The same value shifts both X and Y, so stickers land on
        // a diagonal around the centre.
        float offset = new Random().nextInt(160) - 80;
        float startX = tempStickerWidth / 2 + offset;
        float startY = tempStickerHeight / 2 + offset;
        if (sticker instanceof AssetStickerList) {
            List<StickerImage> stickerList = ((AssetStickerList) sticker).buildStickers();
            for (int i = 0; i < stickerList.size(); i++) {
                addSticker(stickerList.get(i), startX + xOffset(i, stickerList.size()),
                        startY + yOffset(i, stickerList.size()));
            }
        } else
            addSticker(sticker, startX, startY);
    }

    /**
     * Places up to four pieces of an asset sticker set. Index 1 moves right by a quarter of the
     * screen width, index 3 likewise, and index 2 moves right by an eighth only when the set has
     * three or fewer pieces. On a 1080 px screen those offsets are 270 and 135 px.
     */
    private int xOffset(int i, int count) {
        int offset = 0;
        switch (i) {
            case 1:
                offset = DensityUtil.getScreenWidth(this) / 4;
                break;
            case 2:
                if (count <= 3) {
                    offset = DensityUtil.getScreenWidth(this) / 8;
                }
                break;
            case 3:
                offset = DensityUtil.getScreenWidth(this) / 4;
                break;
            default:
                offset = 0;
                break;
        }
        return offset;
    }

    /**
     * The vertical offset is also taken from the screen width, not its height. Indexes 2 and 3
     * drop by a sixth of it, which is 180 px on a 1080 px screen.
     */
    private int yOffset(int i, int count) {
        int offset = 0;
        switch (i) {
            case 2:
                offset = DensityUtil.getScreenWidth(this) / 6;
                break;
            case 3:
                offset = DensityUtil.getScreenWidth(this) / 6;
                break;
            default:
                offset = 0;
                break;
        }
        return offset;
    }

    private void addSticker(StickerImage sticker, float startX, float startY) {
        // Sources containing "diy" use type 3 and keep their tag; all others use type 1 and are
        // logged first.
        if (sticker.getImagePath().contains("diy")) {
            collageOperationView.addSticker(sticker
                    .getName(), sticker
                    .getKey(), sticker
                    .getBitmap(), startX, startY, false, 3, "");
        } else {
            setCrashLog(sticker);
            if (sticker.getImagePath().equals("stickers/foto_1.png")) {
                collageOperationView.addSticker(sticker.getName(), sticker
                        .getImagePath(), StickerActivity.DateBitmap, startX, startY, false, 1, "");
            } else if (sticker.getImagePath().equals("stickers/foto_2.png")) {
                collageOperationView.addSticker(sticker.getName(), sticker
                        .getImagePath(), sticker.loadBitmapWithSample(StickerActivity
                        .whitchday, 1), startX, startY, false, 1, "");
            } else {
                collageOperationView.addSticker(sticker.getName(), sticker
                        .getImagePath(), sticker.getBitmap(), startX, startY, false, 1, "");
            }
        }
    }


    private void setCrashLog(StickerImage mStickerImage) {
        try {
            String s;
            if (mStickerImage.getImagePath().contains("stickers/")) {
                // The tag is the text between the first '/' and the first '_', so
                // "stickers/heart_3.png" yields "heart". A source with no '_' makes substring
                // throw; the catch below swallows it and the log line after the try still runs.
                s = mStickerImage.getImagePath().substring(mStickerImage.getImagePath().indexOf("/") + 1,
                        mStickerImage.getImagePath().indexOf("_"));
            } else {
                s = mStickerImage.getImagePath().substring(0, mStickerImage.getImagePath().indexOf("_"));
            }
            FirebaseAnalytics mFirebaseAnalytics = AnalyticsHelper.getAnalytics();
            Bundle bundle = new Bundle();
            if (isdiy) {
                bundle.putString("diy", s);
            } else if (isonepic) {
                bundle.putString("onepic", s);
            } else {
                bundle.putString("collage", s);
            }
            mFirebaseAnalytics.logEvent(AnalyticsHelper.EVENT_NAME, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppConfig.getHelper().log("[Edit Stciker] selected " + mStickerImage.getImagePath());
    }

    public void dobottomclick(String tag) {

        if (!tag.equals(BottomBarView.TAG_CROP)) {
            if (mPopIsShow) {
                hideCropPop();
            }
        }

        isEdited = true;

        if (tag.equals(BottomBarView.TAG_TEMPLATE)) {
            if (uriList == null || uriList.size() == 0) {
                Toast.makeText(AppConfig.applicationContext, R.string.toast_nopic, Toast.LENGTH_SHORT).show();
                return;
            }
            addCollageView();
            showlistmenu(R.string.bottom_1temple, false);
        } else if (tag.equals(BottomBarView.TAG_SCALE)) {//比例
            addScaleLayout();
            showlistmenu(R.string.bottom_12scale, false);
        } else if (tag.equals(BottomBarView.TAG_BORDER)) {//边框
            if (AppConfig.appName.equals(AppConfig.inSquareName) && isonepic) {
                if (CropForOnepicActivity.lastShapeMode) {
                    Toast.makeText(this, R.string.unusebc, Toast.LENGTH_SHORT).show();
                    return;
                }
                changeonepicborder();
                bottomBarView.setBordertype(bordertype % 4);
            } else {
                if (isdiy) {
                    showframercolor();
                    setFirebase("change_border_color");
                } else {
                    addCollageAdjustView();
                    showlistmenu(R.string.bottom_2border, false);
                }
            }
        } else if (tag.equals(BottomBarView.TAG_FRAME)) {//框
            addFramerLayout();
            showlistmenu(R.string.bottom_3frame, false);
        } else if (tag.equals(BottomBarView.TAG_BACKGROUND)) {//背景
            if (isonepic && scalepos == 0) {
                Toast.makeText(this, R.string.unusebc, Toast.LENGTH_SHORT).show();
                return;
            }
            addBackgroundView();
            showlistmenu(R.string.bottom_4background, false);
        } else if (tag.equals(BottomBarView.TAG_STICKER)) {//贴纸
            listshow = true;
            addStickerView();
            showlistmenu(R.string.bottom_5sticker, false);
        } else if (tag.equals(BottomBarView.TAG_PATTERN)) {//图案
            if (isonepic && scalepos == 0) {
                Toast.makeText(this, R.string.unusebc, Toast.LENGTH_SHORT).show();
                return;
            }
            addPatternView();
            showlistmenu(R.string.bottom_14pattern, false);
        } else if (tag.equals(BottomBarView.TAG_FILTER)) {//滤镜
            if (isonepic || isdiy) {
                // the filter screen works on the single photo, or on the selected photo of the free style
                ShadowStickerView photo = collageOperationView.getSelectdiysticker();
                AppConfig.cachedBitmap = isonepic ? BitmapSaver.loadBitmap(AppConfig.onePicCacheName) : photo == null ? null : photo.getBitmap();
                Intent intent = new Intent(this, AdjustFilterActivity.class);
                intent.putExtra("isOpenpic", isonepic);
                mUserClick = true;
                startActivityForResult(intent, 20000);
                this.overridePendingTransition(0, 0);
            } else {
                allFlag = true;
                findViewById(R.id.filter_bottom_title).setVisibility(View.VISIBLE);
                addAllFliterView();
                showlistmenu(R.string.bottom_8filter, false);
                findViewById(R.id.menu).setVisibility(View.INVISIBLE);
                findViewById(R.id.collage_filter_pro_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mUserClick = true;
                        AppConfig.openBuyPro(TemplateCollageActivity.this);
                    }
                });
            }
            setFirebase("Filter");
        } else if (tag.equals(BottomBarView.TAG_TEXT)) {//文字
            AddTextEditAct.collageBitmap = collageOperationView.getCollageBitmap(collageOperationView.getWidth(),true);
            AddTextView.snapBitmap = collageOperationView.getCollageBitmap(collageOperationView.getWidth(),true);

            Intent intent = new Intent(this, AddTextEditAct.class);
            intent.putExtra("width", collageOperationView.getWidth());
            intent.putExtra("height", collageOperationView.getHeight());
            intent.putExtra("type", isCollage);
            intent.putExtra("isSnap", false);
            mUserClick = true;
            startActivity(intent);
            this.overridePendingTransition(R.anim.animation_enter_alpha, R.anim.animation_end_alpha);
            setFirebase("Text");
            removeRed("text_" + version);
        } else if (tag.equals(BottomBarView.TAG_DIY_STICKER)) {//DIY贴纸
            setFirebase("DiySticker");
            handler.sendEmptyMessage(1);
        } else if (tag.equals(BottomBarView.TAG_SHADOW)) {     //阴影
            getSaveClickBean().setClickShadow(true);
            isShowShadow = !isShowShadow;
            collageOperationView.setShadow(!collageOperationView.isShadow());
            bottomBarView.setShadowImage(collageOperationView.isShadow());
            setFirebase("Shadow");
        } else if (tag.equals(BottomBarView.TAG_BRUSH)) {     //画笔
            startActivityBrush();
            setFirebase("Brush");
        } else if (tag.equals(BottomBarView.TAG_ADD)) {     //添加
            if (isdiy) {
                if (uriList != null) {
                    if (uriList.size() < 15) {
                        addSelectPhotoFragment();
                    } else {
                        Toast.makeText(AppConfig.applicationContext, R.string.cannotaddimg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (uriList.size() < 15) {
                        addSelectPhotoFragment();
                    } else {
                        Toast.makeText(AppConfig.applicationContext, R.string.cannotaddimg, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                addSelectPhotoFragment();
            }
            setFirebase("CollageAdd");
        } else if (tag.equals(BottomBarView.TAG_CROP)) {
            if (mPopIsShow) {
                hideCropPop();
            } else {
                showCropDialog();
            }
        } else if (tag.equals(BottomBarView.TAG_MAKEUP)) { //妆容
            startActivityMakeup();
            setFirebase("Makeup");
        }

    }

    private void showlistmenu(int id, boolean isinit) {
        if (framercolorrl.getVisibility() == View.VISIBLE) {
            framercolorrl.setVisibility(View.GONE);
        }

        if (id == R.string.bottom_1temple) {
            bottom_board.setCheck(false);
            bottom_ratio.setCheck(false);
            bottom_template.setCheck(true);
            if (!isinit) {
                showCollageTips();
                hideAllView(menuparent, AppConfig.dpToPx(134), BannerType.Layout);
            }

            setFirebase("Template");

        } else if (id == R.string.bottom_2border) {
            bottom_board.setCheck(true);
            bottom_ratio.setCheck(false);
            bottom_template.setCheck(false);
            if (!isinit) {
                hideAllView(menuparent, AppConfig.dpToPx(196), BannerType.Border);
            }

            setFirebase("Adjust");
        } else if (id == R.string.bottom_12scale) {
            bottom_board.setCheck(false);
            bottom_ratio.setCheck(true);
            bottom_template.setCheck(false);
            if (!isinit) {
                if (isdiy || isonepic) {
                    hideAllView(scaleparent, AppConfig.dpToPx(134), BannerType.Ratio);
                } else {
                    hideAllView(menuparent, AppConfig.dpToPx(134), BannerType.Ratio);
                }
            }

            if (isonepic && !isNoRatioMode) {
                setQuickCenterVisibility(false);
                setQuickButtonVisibility();
                showQuickButtonLayout();
            }

            setFirebase("Ratio");
        } else if (id == R.string.bottom_3frame) {
            AnimUtils.setLayoutHeight(frameparent, AppConfig.scaleByScreenWidth(0.33f));
            hideAllView(framerlayout, AppConfig.scaleByScreenWidth(0.33f), BannerType.Frame);
            setFirebase("Frame");
        } else if (id == R.string.bottom_5sticker) {
            tips_material.setTips(BannerType.Sticker);
            AnimUtils.setLayoutHeight(stickerparent, AppConfig.scaleByScreenWidth(0.4f));
            hideAllView(stickerView, AppConfig.scaleByScreenWidth(0.4f), BannerType.Sticker);
            setFirebase("Sticker");
        } else if (id == R.string.bottom_4background) {
            tips_material.setTips(BannerType.Bg);
            AnimUtils.setLayoutHeight(bottomparent, AppConfig.scaleByScreenWidth(0.4f));
            hideAllView(bgView, AppConfig.scaleByScreenWidth(0.4f), BannerType.Bg);
            setFirebase("Background");
        } else if (id == R.string.bottom_14pattern) {
            tips_material.setTips(BannerType.Pattern);
            patternView.refreshFirstItem();
            AnimUtils.setLayoutHeight(patternparent, AppConfig.scaleByScreenWidth(0.4f));
            hideAllView(patternView, AppConfig.scaleByScreenWidth(0.4f), BannerType.Pattern);
            setFirebase("Pattern");
        } else if (id == R.string.bottom_8filter) {
            AnimUtils.showPanel(filterparent, handler);
            hideAllView(filterparent, AppConfig.dpToPx(150), BannerType.Filter);
        } else {
            showCollageTips();
            AnimUtils.showPanel(menuparent, handler);

        }

        listshow = true;

    }

    /**
     * 显示面板，并将拼图区域上移（过高时缩小）
     */
    private void hideAllView(final View view, final int showHeight, final BannerType bannerType) {
        view.setVisibility(View.VISIBLE);

        view.post(new Runnable() {
            @Override
            public void run() {
                collageOperationView.post(new Runnable() {
                    @Override
                    public void run() {
                        int collageParentH = collageParent.getHeight();
                        int collageH = collageOperationView.getHeight();
                        int viewH = AppConfig.screenWidth - showHeight;

                        Logger.log(collageParentH + "");
                        Logger.log(collageH + "");
                        Logger.log(viewH + "");
                        if (collageH > viewH) {
                            Logger.log("");

                            int transDis = (collageParentH - viewH) / 2;
                            transHeight = headHeight + transDis;
                            float scale = (float) viewH / (float) collageH;
                            AnimatorSet animatorSet = new AnimatorSet();



                            ObjectAnimator scalex = ObjectAnimator.ofFloat(collageOperationView, "scaleX", 1, scale);
                            ObjectAnimator scaley = ObjectAnimator.ofFloat(collageOperationView, "scaleY", 1, scale);
                            ObjectAnimator tx = ObjectAnimator.ofFloat(collageLl, "translationY", 0, 0, -transHeight);
                            animatorSet.setDuration(300);
                            animatorSet.setInterpolator(new DecelerateInterpolator());
                            animatorSet.play(scalex).with(scaley).with(tx);
                            animatorSet.start();
                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    showViewPager(bannerType);
                                }
                            });

                        } else {
                            Logger.log("");

                            int transDis = (collageParentH - viewH) / 2;
                            transHeight = headHeight + transDis;
                            AnimatorSet animatorSet = new AnimatorSet();
                            ObjectAnimator tx = ObjectAnimator.ofFloat(collageLl, "translationY", 0, 0, -transHeight);
                            animatorSet.setDuration(300);
                            animatorSet.setInterpolator(new DecelerateInterpolator());
                            animatorSet.play(tx);
                            animatorSet.start();
                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    showViewPager(bannerType);
                                }
                            });

                        }

                    }
                });

            }
        });


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (!singleparentDone) return false;

            if (drag_alert_view_rl != null) {
                if (drag_alert_view_rl.getVisibility() == View.VISIBLE) {
                    question_mark.setVisibility(View.VISIBLE);
                    drag_alert_view_rl.setVisibility(View.GONE);
                    collage_tips.setVisibility(View.GONE);
                    return false;
                }
            }

            if (real_show_color_ll != null) {
                isStrawSelect = false;
                real_show_color_ll.setVisibility(View.GONE);
            }

            Logger.log("");
            if (listshow) {
                hidelistmenu();
            } else {
                if (singlePicBarView != null || singlePicBarView_diy != null) {
                    hideSinglePicBar();
                    if (isdiy) {
                    } else {
                        isShowSingleBar = false;
                        collageOperationView.clearSelection();
                    }
                } else {

                    if (adjustfiltermenu.getVisibility() == View.VISIBLE) {
                        hideadjustfilter();
                    } else if (instaTextView != null) {
                        if (!instaTextView.isShowing()) {
                            startchoosepic(true);
                            return false;
                        }
                        hidelistmenu();
                        instaTextView = null;
                    } else if (isdiy && !frameColorClosed()) {
                        hiddenframecolor();

                    } else if (framercolorrl.getVisibility() == View.VISIBLE) {
                        restoreColorFramer();
                    } else if (mPopIsShow) {
                        hideCropPop();
                    } else {
                        dialogCancel();
                    }
                }
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 隐藏列表
     */
    private void hidelistmenu() {
        try {

            if (collageOperationView != null) {
                collageOperationView.setSelectMode(false);
            }

            if (adjustparent.getVisibility() == View.VISIBLE) {
                AnimUtils.hidePanel(secondaryMenu, handler);
            } else if (scaleparent.getVisibility() == View.VISIBLE) {
                listshow = false;
                if (isdiy || isonepic) {
                    hidebgview(scaleparent, scaleparent);
                } else {
                    AnimUtils.hidePanel(secondaryMenu, handler);
                }
            } else if (patternparent != null && patternView != null && patternparent.getVisibility() == View.VISIBLE) {
                if (patternView.isAdjustShown()) {
                    lottie_adjust.setSpeed(-1.5f);
                    lottie_adjust.playAnimation();
                    showPatternAdjust = true;
                    patternView.hideAdjust();
                    return;
                }
                hidebgview(patternparent, patternView);
                lottie_adjust.setVisibility(View.GONE);
            } else if (stickerparent != null && stickerView != null && stickerparent.getVisibility() == View.VISIBLE) {
                hidebgview(stickerparent, stickerView);
            } else if (bottomparent != null && bgView != null && bottomparent.getVisibility() == View.VISIBLE) {
                // 背景面板自己处理返回时，列表保持显示
                if (bgView.dismissColorPanel()) {
                    return;
                }
                hidebgview(bottomparent, bgView);
            } else if (frameparent.getVisibility() == View.VISIBLE) {
                framerlayout.cancelFrame();
            } else if (filterparent.getVisibility() == View.VISIBLE) {
                removeAdjustLayout();

                if (!ProStatus.isPro(this)) {
                    if (findViewById(R.id.filter_pro_button).getVisibility() == View.VISIBLE) {
                        doFilter(FilterManager.getInstance(this).getItem(0), 0);
                        findViewById(R.id.filter_pro_button).setVisibility(View.GONE);
                        findViewById(R.id.btn_sure).setVisibility(View.VISIBLE);
                    }
                    if (findViewById(R.id.collage_filter_pro_button).getVisibility() == View.VISIBLE) {
                        doFilter(FilterManager.getInstance(this).getItem(0), 0);
                        findViewById(R.id.collage_filter_pro_button).setVisibility(View.GONE);
                        filterbottombt.setVisibility(View.VISIBLE);
                    }

                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        filtermenu.removeView(filterView);
                        filterView = null;
                    }
                }, 300);


                hidebgview(filterparent, filterparent);
            } else if (adjustfiltermenu.getVisibility() == View.VISIBLE) {
                hideadjustfilter();
            } else {

                collage_tips.setVisibility(View.GONE);
                hidebgview(menuparent, menuparent);
                AnimUtils.hidePanel(menuparent, handler);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (secondaryMenu.getChildCount() > 0) {
                            for (int i = 0; i < secondaryMenu.getChildCount(); i++) {
                                secondaryMenu.getChildAt(i).setVisibility(View.GONE);
                            }
                        }
                    }
                }, 300);


            }
        } catch ( Exception e) {
            e.printStackTrace();
        }


        finally {
            if (isonepic)
                hiddenQuickButtonLayout();
        }

        listshow = false;

    }


    private void removeRed(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences("bottom_" + version, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, false);
        editor.commit();
        bottomBarView.refresh();
    }



    public void initFrameColorAll() {
        framercolorrl_all_new.post(new Runnable() {
            @Override
            public void run() {
                // Before the first layout pass the measured height is 0, so 140 dp is used
                // instead, the same height showframercolor passes to hideAllView.
                mFrameColorLayoutHeight = framercolorrl_all_new.getMeasuredHeight();
                if (mFrameColorLayoutHeight == 0) {
                    mFrameColorLayoutHeight = AppConfig.dpToPx(140.0F);
                }
                // Shifting the panel down by its own height parks it just out of view, so it can
                // be made visible here and still start closed.
                framercolorrl_all_new.setTranslationY(mFrameColorLayoutHeight);
                framercolorrl_all_new.setVisibility(View.VISIBLE);
            }
        });
        framercolorbt_all_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button only acts in diy mode, and only closes the panel when it is open and
                // not already closing.
                if (isdiy) {
                    if (!frameColorClosed()) {
                        hiddenframecolor();
                    }
                }
            }
        });
        framer_color_seekbar_all_new.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (coloradapter_all_new != null) {
                    int color = coloradapter_all_new.getSelectedColor();
                    // Border width grows linearly with progress. For example, density 3 and
                    // progress 20 give 3 * 1.5 * 20 / 20 = 4.5 px, and progress 40 gives 9 px.
                    float w = AppConfig.density * 1.5f * framer_color_seekbar_all_new.getProgress() / 20;
                    collageOperationView.setBorderColor(color, w);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The adapter and layout manager are built only once, but the click and seek listeners
        // above are set again on every call.
        if (coloradapter_all_new == null) {
            coloradapter_all_new = new ColorAdapter(TemplateCollageActivity.this);
            coloradapter_all_new.setColorChangeListener(new ColorAdapter.ColorChangeListener() {
                @Override
                public void change(int position) {

                    if (framer_color_seekbar_all_new != null) {
                        float w = AppConfig.density * 1.5f * framer_color_seekbar_all_new.getProgress() / 20;
                        collageOperationView.setBorderColor(ColorAdapter.COLORS[position], w);
                        getSaveClickBean().setBorderClick(true);
                    }
                }
            });

            colorrec_all_new.setAdapter(coloradapter_all_new);
            LinearLayoutManager manager = new LinearLayoutManager(TemplateCollageActivity.this, LinearLayoutManager.HORIZONTAL, false);
            colorrec_all_new.setLayoutManager(manager);
        }
    }

    private void showframercolor() {

        framercolorrl_all_new.setVisibility(View.VISIBLE);
        ViewCompat.animate(framercolorrl_all_new).translationY(0).setDuration(300).setInterpolator(new DecelerateInterpolator());
        hideAllView(framercolorrl_all_new, AppConfig.dpToPx(140.0F), BannerType.Border);
    }

    private void hiddenframecolor() {
        // The flag is raised before the animation starts and cleared in its end action, so a click
        // during the close already counts as closed.
        mIsFrameColorClosedAnime = true;
        ViewCompat.animate(framercolorrl_all_new).translationY(mFrameColorLayoutHeight).setDuration(300).setInterpolator(new DecelerateInterpolator()).withEndAction(new Runnable() {
            @Override
            public void run() {
                mIsFrameColorClosedAnime = false;
            }
        });
        hidebgview(framercolorrl_all_new, framercolorrl_all_new);
    }

    private boolean frameColorClosed() {
        // The panel counts as closed while the close animation runs, or when its translation
        // exactly equals the stored height.
        return mIsFrameColorClosedAnime || framercolorrl_all_new.getTranslationY() == (float) mFrameColorLayoutHeight;
    }


    private void showframercolorOne() {
        // This call toggles the panel: a second call hides it and shows the top bar again.
        if (framercolorrl.getVisibility() == View.VISIBLE) {
            framercolorrl.setVisibility(View.GONE);
            square_top_bar.setVisibility(View.VISIBLE);
        } else {
            StickerEntry selectStiker = collageOperationView.getSurfaceView().getStickersRenderer().getPanelSticker();
            if (selectStiker != null) {
                // Only the list index of the selected sticker is kept, and it is resolved again
                // after the panel becomes visible.
                mDiySelectIndexTemp = collageOperationView.getSurfaceView().getDiyStickers().indexOf(selectStiker);
            }
            if (coloradapter == null) {
                coloradapter = new ColorAdapter(TemplateCollageActivity.this);
                coloradapter.setColorChangeListener(new ColorAdapter.ColorChangeListener() {
                    @Override
                    public void change(int position) {

                        ShadowStickerView shadowStickerView = collageOperationView.getSelectdiysticker();
                        // Colour picks are ignored while no diy sticker is selected.
                        if (shadowStickerView == null) return;
                        collageOperationView.setStickerColor(position, shadowStickerView);
                        getSaveClickBean().setBorderClick(true);
                    }
                });

                colorrec.setAdapter(coloradapter);
                LinearLayoutManager manager = new LinearLayoutManager(TemplateCollageActivity.this, LinearLayoutManager.HORIZONTAL, false);
                colorrec.setLayoutManager(manager);
            }
            square_top_bar.setVisibility(View.GONE);
            framercolorrl.setVisibility(View.VISIBLE);

            if (mDiySelectIndexTemp >= 0) {
                // This reselection is posted so it runs after the visibility change above.
                // Resetting the index to -1 stops a later open from reselecting the same sticker.
                collageOperationView.post(new Runnable() {
                    public void run() {
                        StickerEntry sticker = collageOperationView.getSurfaceView().getDiyStickers().get(mDiySelectIndexTemp);
                        collageOperationView.setSelectdiysticker((ShadowStickerView) sticker.getSticker());
                        collageOperationView.getSurfaceView().setStickerRenderable(sticker);
                        collageOperationView.getSurfaceView().getStickersRenderer().showPanel();
                        collageOperationView.getSurfaceView().invalidate();
                        mDiySelectIndexTemp = -1;
                    }
                });
            }
        }
    }


    /**
     * The last index whose colour matches wins. A colour not in COLORS gives 0, the same result as
     * a match at the first entry.
     */
    private int getFrameColorPosition(int frameColorInt) {
        int position = 0;
        for (int i = 0; i < ColorAdapter.COLORS.length; i++) {
            if (ColorAdapter.COLORS[i] == frameColorInt) {
                position = i;
            }
        }
        return position;
    }


    private SaveClickBean getSaveClickBean() {
        if (saveClickBean == null) saveClickBean = new SaveClickBean();
        return saveClickBean;
    }

    private void setFirebase(String pos) {
        try {
            Logger.log("clickName " + pos);
            // Mode precedence is diy, then one-picture, then plain collage. Any exception is
            // swallowed so analytics never interrupts editing.
            if (isdiy) {
                EventStats.logEvent(EventStats.EventKey.Event_Click.toString(), EventStats.EventKey.DiyCollage.toString(), pos);
            } else if (isonepic) {
                EventStats.logEvent(EventStats.EventKey.Event_Click.toString(), EventStats.EventKey.OnePicCollage.toString(), pos);
            } else {
                EventStats.logEvent(EventStats.EventKey.Event_Click.toString(), EventStats.EventKey.Collage.toString(), pos);
            }
            AppConfig.getHelper().log("[Edit Menu]" + pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendFirebase() {
        SaveClickBean bean = getSaveClickBean();
        try {
            // Click names are read with 1-based indices up to and including getItemCount. Empty
            // slots return null and are skipped, and each name becomes its own save event.
            for (int i = 1; i <= bean.getItemCount(); i++) {
                String pos = bean.getClickName(i);
                if (pos == null) continue;
                FirebaseAnalytics mFirebaseAnalytics = AnalyticsHelper.getAnalytics();
                Bundle params = new Bundle();
                if (isdiy) {
                    params.putString("save_diy", pos);
                } else if (isonepic) {
                    params.putString("save_onepic", pos);
                } else {
                    params.putString("save_collage", pos);
                }

                mFirebaseAnalytics.logEvent(AnalyticsHelper.SAVE_EVENT, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startActivityMakeup() {

        AppConfig.cachedBitmap = BitmapSaver.loadBitmap(AppConfig.onePicCacheName);
        // If the cached one-picture bitmap cannot be read or is already recycled, only a toast is
        // shown and nothing is launched.
        if (AppConfig.cachedBitmap == null || AppConfig.cachedBitmap.isRecycled()) {
            String errorStr = getString(R.string.errortoast);
            Toast.makeText(getApplicationContext(), errorStr, Toast.LENGTH_SHORT).show();
        } else {

            Intent intent = new Intent(TemplateCollageActivity.this, BrushStickerActivity.class);
            intent.putExtra("open_for_makeup", true);
            mUserClick = true;
            startActivityForResult(intent, AddStickerActivity.BrushStickekr);
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        // A click is dropped when tryLockClick refuses it, so taps in quick succession run only
        // once.
        if (!AppConfig.tryLockClick()) return;
        if (collageOperationView != null) {
            collageOperationView.clearSelection();
        }

        if (view != null) {
            // The item view must be a ViewGroup. Its first TextView child supplies the label, so
            // dispatch depends on the visible text.
            ViewGroup viewG = (ViewGroup) view;

            for (int f = 0; f < viewG.getChildCount(); ++f) {
                View v = viewG.getChildAt(f);

                if (v instanceof TextView) {
                    String clickName = ((TextView) v).getText().toString();
                    dobottomclick(clickName);
                    return;
                }
            }
        }
    }

    private void addCollageAdjustView() {
        hideAllBar();
        if (adjustBarView == null) {
            adjustBarView = new AdjustBarView(this);

            adjustBarView.setAdjustBarProgressListener(new AdjustBarView.AdjustBarListener() {
                @Override
                public void onMarginChanged(int process) {
                    setMarginChange(process);
                }

                @Override
                public void onPaddingChanged(int process) {
                    setPaddingChange(process);
                }

                @Override
                public void onRoundChanged(int process) {
                    setRoundChange(process);
                }

                @Override
                public void onDottedLine(boolean isChecked) {
                    if (isChecked) {
                        // Setting flag makes any pending fade step reset alpha and stop, so the
                        // lines stay fully visible.
                        flag = true;
                        alpha = MaxAlpha;
                        List<CollageLayoutView> collages = collageOperationView.getPuzzle().getImageLayouts();
                        for (int i = 0; i < collages.size(); i++) {
                            collages.get(i).setDottedLine(true);
                            collages.get(i).setDottedLineAlpha(alpha);
                            collages.get(i).invalidate();
                        }

                    } else {
                        flag = false;
                        closeDottedLine();
                    }
                }
            });
        }
        // templateNumber must be a valid index into puzzles.
        boolean fragmentRoundClose = puzzles.get(templateNumber).getLayoutInfo().isRoundClosed();
        boolean fragmentPaddingClose = puzzles.get(templateNumber).getLayoutInfo().isPaddingClosed();
        adjustBarView.setBarsClosed(fragmentRoundClose, fragmentPaddingClose);

        if (!fragmentPaddingClose) {
            adjustBarView.setSeekBarInProgress((int) collageOperationView.getPaddingLayout());
        }

        if (!fragmentRoundClose) {
            // Round is stored as a fraction and shown as progress times 200. For example, 0.1
            // shows as 20; setRoundChange applies the inverse.
            adjustBarView.setSeekRoundBarProgress((int) (200 * collageOperationView.getLayoutRound()));
        }

        adjustBarView.setSeekBarOutProgress((int) collageOperationView.getMarginLayout());
        puzzles.get(templateNumber).getLayoutInfo();
        adjustBarView.setVisibility(View.VISIBLE);
        // The 136 dp height is converted to pixels by changSecondMenuHeight.
        changSecondMenuHeight(136);
        secondaryMenu.addView(adjustBarView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    private void setMarginChange(int progress) {
        Logger.log("setMarginChange");
        // The history value is written before the guard, so negative values and 100 are recorded
        // but not applied.
        historyDataBean.margin = progress;

        if (progress < 0 || progress == 100) return;

        getSaveClickBean().setBorderClick(true);
        if (collageOperationView != null) {
            collageOperationView.setMarginLayout((float) progress, true);
        }
        AppConfig.getHelper().log("[Edit Menu Border] Margin " + progress);
    }

    private void setRoundChange(int progress) {
        Logger.log("setRoundChange");

        historyDataBean.round = progress;
        getSaveClickBean().setBorderClick(true);
        // A closed round layout always gets 0.0009, whatever the progress.
        if (collageOperationView.getPuzzle().getLayoutInfo().isRoundClosed()) {
            collageOperationView.setLayoutRound(0.0009f);
        } else {
            // Progress of zero or less applies 0.001 rather than 0. Otherwise progress 50 applies
            // 50 / 200 = 0.25.
            if (progress <= 0) {
                collageOperationView.setLayoutRound(0.001f);
            } else {
                collageOperationView.setLayoutRound((float) (progress) / 200);
            }
            AppConfig.getHelper().log("[Edit Menu Border] Round " + progress / 200.0f);
        }

    }

    private void setPaddingChange(int progress) {
        Logger.log("setPaddingChange");

        historyDataBean.padding = progress;
        // As with margin, the history keeps the raw value even when it is then ignored.
        if (progress < 0 || progress == 100) return;
        getSaveClickBean().setBorderClick(true);
        collageOperationView.setAllpadding2(progress);
        AppConfig.getHelper().log("[Edit Menu Border] Padding " + progress);

    }

    private void changSecondMenuHeight(int dp) {
        // The parent of secondaryMenu must use LinearLayout params. For example, 80 dp at density
        // 2 becomes 160 px.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) secondaryMenu.getLayoutParams(); //取控件述图布局参数
        linearParams.height = (int) (dp * AppConfig.density);
        secondaryMenu.setLayoutParams(linearParams);
    }

    // Fades the dotted lines out step by step until the alpha drops below zero.
    public void closeDottedLine() {
        // The Handler binds to the calling thread's looper, so this must be called on the UI
        // thread.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A raised flag ends the chain. It resets alpha to MaxAlpha and clears flag, so
                // the next fade starts clean.
                if (flag) {
                    alpha = MaxAlpha;
                    flag = false;
                } else {
                    if (collageOperationView != null) {
                        List<CollageLayoutView> collages = collageOperationView.getPuzzle().getImageLayouts();
                        // Each 20 ms step removes 40. For example, from 255 the steps are 215,
                        // 175, 135, 95, 55, 15 and -25, so the lines are off after seven steps,
                        // about 140 ms.
                        alpha = alpha - 40;
                        for (int i = 0; i < collages.size(); i++) {
                            if (alpha < 0) {
                                // Once alpha drops below zero, flag is raised so the next
                                // scheduled step is the one that stops the chain.
                                flag = true;
                                collages.get(i).setDottedLine(false);
                                collages.get(i).setDottedLineAlpha(alpha);
                                collages.get(i).invalidate();
                            } else {
                                collages.get(i).setDottedLine(true);
                                collages.get(i).setDottedLineAlpha(alpha);
                                collages.get(i).invalidate();
                            }
                        }
                        // Each step schedules the next one. The chain also stops when
                        // collageOperationView is null.
                        closeDottedLine();
                    }
                }
            }
        }, 20);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.gc();
        System.runFinalization();
    }

    public void showCollageTips() {
        boolean isTips = (Boolean) PrefHelper.get(AppConfig.applicationContext, "collage_tips", "collage_tips", false);
        // The tip appears only in multi-photo template mode, and only until the "collage_tips"
        // preference is set. uriList must be non-null here.
        if (!isTips && uriList.size() > 1 && !isdiy && !isonepic) {
            collage_tips.setVisibility(View.VISIBLE);
        } else {
            collage_tips.setVisibility(View.GONE);
        }
    }


    private void addCollageView() {
        collageOperationView.setCollageMode(true);

        // The icon list is built and filled only on first use; later calls just show and refresh
        // it.
        if (iconListView == null) {
            initrec();
            setimgs(true);
        }
        iconListView.setVisibility(View.VISIBLE);
        changSecondMenuHeight(80);
        refreshIcoList(false);
    }

    private PatternBean getPatternBean() {
        if (bean == null) {
            bean = new PatternBean();
        }
        Logger.log("结果是 " + bean);
        return bean;
    }

    private void addAllFliterView() {
        if (filterView == null) {

            // The preview asset is decoded once and shared with the FilterView, which is also
            // created only once. allSeletType is reapplied on every open.
            if (filterPreview == null) {
                filterPreview = BitmapLoader2.loadAsset(getResources(), "filter/filter.jpg");
            }
            filterView = new FilterView(this, filterPreview);
            filterView.setmListener(new OnFilterAllListener());
            filtermenu.addView(filterView);
        }
        toorBar.setVisibility(View.GONE);
        filterView.setSelectedFilter(allSeletType);
    }

    private void addFramerLayout() {

        if (framerlayout == null) {
            Logger.log("初始化边框");
            framerlayout = new FramePanelView2(this);
            framerlayout.setClickPos(collageOperationView.clickPos);
            framerlayout.setFrameListener(new FrameNavigationListener() {

                @Override
                public void onItemClick(int index, int position) {
                    // The choice is only held in temporaries here, and copied into the history
                    // only on close.
                    framePageIndexTemp = index;
                    framePositionTemp = position;
                    collageOperationView.setFrame(index, position);
                    getSaveClickBean().setFrameClick(true);
                }

                @Override
                public void back(int index, int position) {
                    // Back writes the history immediately and restores that frame.
                    historyDataBean.framePageIndex = index;
                    historyDataBean.framePosition = position;
                    collageOperationView.setFrame(index, position);
                    getSaveClickBean().setFrameClick(true);
                }

                @Override
                public void close() {
                    AppConfig.getHelper().log("[Edit Menu Frame] Click Yes");

                    historyDataBean.framePageIndex = framePageIndexTemp;
                    historyDataBean.framePosition = framePositionTemp;

                    framerlayout.saveSelection();
                    AnimUtils.hidePanel(frameparent, handler);
                    hidebgview(frameparent, framerlayout);
                }

                @Override
                public void cancel() {
                    // Cancel stores -1 in both fields, the same value used for "nothing chosen" in
                    // the temporaries.
                    historyDataBean.framePageIndex = -1;
                    historyDataBean.framePosition = -1;

                    AppConfig.getHelper().log("[Edit Menu Frame] Click No");
                    AnimUtils.hidePanel(frameparent, handler);
                    hidebgview(frameparent, framerlayout);
                }


                public void Update(FrameConfigLoader mFrameConfig) {
                    // frameFlag is true only when the config is ready and this is not a debug
                    // build.
                    if (mFrameConfig.isReady() && !AppConfig.isDebug) {
                        frameFlag = true;
                    } else {
                        frameFlag = false;
                    }

                }
            });
            // The panel is as tall as 33% of the screen width and sits at the bottom of
            // frameparent.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConfig.scaleByScreenWidth(0.33f));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            frameparent.addView(framerlayout, layoutParams);
        }
    }

    private void addBackgroundView() {
        // The panel is created once and reused. BG_FREE and BG_TEXT are static and stay unset
        // until the first call.
        if (bgView == null) {
            Logger.log("初始化背景");
            BG_FREE = getResources().getString(com.dalvanix.common.R.string.ad_messenge_top);
            BG_TEXT = getResources().getString(com.dalvanix.common.R.string.bottom_4background);
            bgView = new com.dalvanix.module_bgview.newbgview.BgSelectView(TemplateCollageActivity.this, false);
            bgView.setBgClick(new com.dalvanix.module_bgview.newbgview.BgSelectView.BgClickListener() {

                @Override
                public void startShop() {
                    tips_material.setVisibility(View.GONE);
                    midatix.github.com.base_libs.Utils.AppConfig.startShopActivity(TemplateCollageActivity.this, 2);
                }

                @Override
                public void close() {
                    hidebgview(bottomparent, bgView);
                }

                public void setbgblur(Uri uri, int progress, String makeBlur, List<Uri> mBgUrlList) {
                }

                @Override
                public void setbgblur(int progress) {
                    // Blur is applied before the index and changed flag are updated. 200 marks a
                    // blurred background in mUserBgColorIndex.
                    setBlurBg(progress);
                    mUserBgColorIndex = 200;
                    getSaveClickBean().setBgChanged(true);
                }


                @Override
                public void chooseimg() {
                    AppConfig.getHelper().logEvent("[Edit Menu Bg] Select Image");
                    Logger.log("chooseimg  ");
                    try {
                        // ACTION_PICK on external images. The result comes back under request code
                        // SIZE_PICK_IMAGE. A failure to start, such as no app handling the intent,
                        // is caught and only printed.
                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        // Set before launching, so the result handler can tell the pick came from
                        // this tap.
                        mUserClick = true;
                        startActivityForResult(intent, SIZE_PICK_IMAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                public void showadjust(List<Uri> mBgUrlList, Uri uri, boolean visiable) {
                }

                public void hideadjust() {
                }

                public void changeMenu() {
                    isStrawSelect = false;
                    real_show_color_ll.setVisibility(View.GONE);
                }

                @Override
                public void setColorPicker() {
                    // Paint the background #333333 before doStrawSelect, because doStrawSelect
                    // snapshots the rendered result. Swapping the two calls would sample the
                    // previous background.
                    setSingleColor(Color.parseColor("#333333"), choosecolortype_bg);
                    doStrawSelect();
                }


                @Override
                public void setBackground(int resid, midatix.github.com.base_libs.resource.BgImageRes bgImageRes) {
                    isStrawSelect = false;
                    real_show_color_ll.setVisibility(View.GONE);
                    // Choosing a preset clears the state left by a picked or blurred image: the
                    // straw picker, blur flag, URI and old color.
                    oldcolor = 0;
                    collageOperationView.setBackground(bgImageRes);
                    mIsRandomBg = false;
                    backBg.setBgImageRes(bgImageRes);
                    getSaveClickBean().setBgChanged(true);
                    isChangeBlur = false;
                    bguri = null;
                    bgUriFlag = true;
                    isopen = false;
                    // A "#" value updates mUserBgColorIndex only when resid is above 1. A "#"
                    // value with resid 0 or 1 keeps the previous index. Any non-color image resets
                    // it to 400, the same value the field starts with.
                    if (bgImageRes.getImageFileName().startsWith("#") && resid > 1) {
                        mUserBgColorIndex = Color.parseColor(bgImageRes.getImageFileName());
                    } else if (!bgImageRes.getImageFileName().startsWith("#")) {
                        mUserBgColorIndex = 400;
                    }
                }
            });
            RelativeLayout.LayoutParams param_bg = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    AppConfig.scaleByScreenWidth(0.4f));
            param_bg.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomparent.addView(bgView, param_bg);

        }
    }


    private void addStickerView() {
        if (stickerView == null) {
            stickerView = new com.dalvanix.newsticker.sticker.StickerPanel(this);
            stickerView.setStickerClick(new com.dalvanix.newsticker.sticker.StickerPanel.StickerListener() {
                @Override
                public void addSticker() {
                    doSticker();
                }

                @Override
                public void close() {
                    hidebgview(stickerparent, stickerView);
                }

                @Override
                public void startShop() {
                    tips_material.setVisibility(View.GONE);
                    midatix.github.com.base_libs.Utils.AppConfig.startShopActivity(TemplateCollageActivity.this, 1);
                }
            });
            // The panel is assigned before the post runs, so a second call meets a non-null
            // stickerView and cannot queue a second addView.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            AppConfig.scaleByScreenWidth(0.4f));
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    stickerparent.addView(stickerView, lp);
                }
            });

        }
    }

    private void addPatternView() {
        if (patternView == null) {
            Logger.log("初始化图案");
            patternView = new BgPatternView(TemplateCollageActivity.this);
            patternView.setBgclick(new com.dalvanix.pattern.PatternListener() {

                public void startFinally() {
                    randomBitmap = backBg.getPatternBitmap();
                    randomLayout = backBg.getPatternLayout();
                    randomColor = backBg.getPatternColor();
                    bean = backBg.getPatternBean();
                    // Restore the saved page and position only when both are above 0. Jump to page
                    // 0 first, without animation.
                    if (backBg.getPatternPage() > 0 && backBg.getPatternPosition() > 0) {
                        patternLayout.viewPager.setCurrentItem(0, false);
                        patternLayout.setPager(backBg.getPatternPage());
                        patternLayout.applyAdjust(backBg.getPatternPage(), backBg.getPatternPosition());
                    }
                    updateBg();
                }

                public void saveFinally() {
                    savePatternDone();
                }

                @Override
                public void showadjust() {

                }

                @Override
                public void setRandomBackground(String filePath, Bitmap bitBg, int randomColor) {
                    Logger.log("filePath = " + filePath);
                    randomFilePath = filePath;
                    setRandomBg(bitBg, randomColor);
                    savePatternDone();
                    mIsRandomBg = true;
                    // The adjust button appears only when a bitmap came back. A null bitmap still
                    // goes to setRandomBg and is still marked as a random background.
                    if (bitBg != null) {
                        lottie_adjust.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void setRandomLayout(int randomNum) {
                    Logger.log("layout:" + randomNum);
                    randomLayout = randomNum;
                    // Without a random bitmap the new layout is only stored, and it is used at the
                    // next redraw.
                    if (randomBitmap != null) {
                        collageOperationView.setPatternBackground(randomBitmap, randomLayout, randomColor, getPatternBean());
                        savePatternDone();
                        mIsRandomBg = true;
                    }
                }

                @Override
                public void setRandomColor(int randomColor) {
                    TemplateCollageActivity.this.randomColor = randomColor;
                    // As with the layout, the color is stored even when there is no bitmap to
                    // redraw yet.
                    if (randomBitmap != null) {
                        collageOperationView.setPatternBackground(randomBitmap, randomLayout, TemplateCollageActivity.this.randomColor, getPatternBean());
                        savePatternDone();
                        mIsRandomBg = true;
                    }
                }

                @Override
                public void setAdjustAndColor(int color1, com.dalvanix.pattern.bean.PatternBean bean) {

                    // A zero color1 keeps the previous randomColor.
                    if (color1 != 0) {
                        randomColor = color1;
                    }

                    TemplateCollageActivity.this.bean = bean;
                    collageOperationView.setPatternBackground(randomBitmap, randomLayout, randomColor, getPatternBean());
                    savePatternDone();
                }

                @Override
                public void startShop() {
                    tips_material.setVisibility(View.GONE);
                    midatix.github.com.base_libs.Utils.AppConfig.startShopActivity(TemplateCollageActivity.this, 4);
                }

                @Override
                public void close() {
                    lottie_adjust.setVisibility(View.GONE);
                    hidebgview(patternparent, patternView);
                }

            });
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    AppConfig.scaleByScreenWidth(0.4f));
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            patternparent.addView(patternView, lp);
            RelativeLayout.LayoutParams lp_adjust = new RelativeLayout.LayoutParams(AppConfig.dpToPx(28.0f),AppConfig.dpToPx(28.0f));
            // The bottom margin is the panel height, 0.4 of the screen width, plus 10dp, so the
            // button sits 10dp above the pattern panel. On a 1080px-wide screen that is 432px plus
            // 10dp.
            lp_adjust.setMargins(AppConfig.dpToPx(10.0f),0,0, AppConfig.scaleByScreenWidth(0.4f)+AppConfig.dpToPx(10.0f));
            lp_adjust.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lottie_adjust.setLayoutParams(lp_adjust);
            lottie_adjust.setVisibility(View.GONE);
            lottie_adjust=(LottieAnimationView) findViewById(R.id.lottie_adjust);
            lottie_adjust.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignore taps while the click lock is held, so rapid taps cannot flip
                    // showPatternAdjust twice.
                    if (!AppConfig.tryLockClick()) return;
                    if (showPatternAdjust) {
                        lottie_adjust.setSpeed(1.5f);
                        lottie_adjust.playAnimation();
                        showPatternAdjust = false;
                        patternView.showAdjust();
                    } else {
                        // A negative speed plays the animation in reverse. Because
                        // showPatternAdjust flips on each tap, open and close alternate.
                        lottie_adjust.setSpeed(-1.5f);
                        lottie_adjust.playAnimation();
                        showPatternAdjust = true;
                        patternView.hideAdjust();
                    }
                    setFirebase("Pattern Adjust");

                }
            });
        }else if (randomBitmap != null) {
            lottie_adjust.setVisibility(View.VISIBLE);
        } else {
            lottie_adjust.setVisibility(View.GONE);
        }
        // This runs on every call, not just the first. When the background has no pattern bitmap,
        // the pager returns to its first page and the color page result is cleared.
        if (backBg !=null && backBg.getPatternBitmap() == null){
            Logger.log("图案是空的");
            if (PatternPagerView.colorPage !=null){
                if (patternLayout != null) {
                    patternLayout.viewPager.setCurrentItem(0,false);
                }
                PatternPagerView.colorPage.setResultBitmap(null);
            }
        }

    }

    private void setBlurBg(int progress) {
        backBg.setBgType(6);
        // Progress 1 to 5 maps to blur 0, 1, 5, 10 and 20; 1 shows the original bitmap with no
        // blur. Any other progress leaves the background and mBgBackProgress as they were,
        // although the type has already been set to 6.
        switch (progress) {
            case 1:
                collageOperationView.setBackground(com.dalvanix.module_bgview.newbgview.BgSelectView.originalBitmap);
                mBgBackProgress = 0;
                break;
            case 2:
                collageOperationView.setBlurBackground(com.dalvanix.module_bgview.newbgview.BgSelectView.originalBitmap, 1);
                mBgBackProgress = 1;
                break;
            case 3:
                collageOperationView.setBlurBackground(com.dalvanix.module_bgview.newbgview.BgSelectView.originalBitmap, 5);
                mBgBackProgress = 5;
                break;
            case 4:
                collageOperationView.setBlurBackground(com.dalvanix.module_bgview.newbgview.BgSelectView.originalBitmap, 10);
                mBgBackProgress = 10;
                break;
            case 5:
                collageOperationView.setBlurBackground(com.dalvanix.module_bgview.newbgview.BgSelectView.originalBitmap, 20);
                mBgBackProgress = 20;
                break;
        }
    }

    private void setProgress0bitmap(Uri uri, List<Uri> mBgUrlList) {
        this.mBgUrlList = mBgUrlList;
        BitmapLoader.cropBitmap(TemplateCollageActivity.this, uri, sys_img_quality, new BitmapCropCallback() {
            @Override
            public void onBitmapCropFinish(final Bitmap Bmap1) {
                Logger.log("mBgUrlList 2 = " + TemplateCollageActivity.this.mBgUrlList.size());
                // The filtered path runs only when adjustInfo exists and the list holds exactly
                // two URIs. blurBit is set only on this path. The list must be non-null, since
                // size() is called on it in the log line above.
                if (adjustInfo != null && TemplateCollageActivity.this.mBgUrlList.size() == 2) {
                    GpuFilterHelper.applyFilter(Bmap1, adjustInfo.getFilterGroup(), new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap filter) {
                            Logger.log("setFilter");
                            isChangeBlur = true;
                            collageOperationView.setBackground(filter);
                            mIsRandomBg = false;
                            dismissProcessDialog();
                            clicktag = "img-postion-0";
                            bgUriFlag = true;
                            blurBit = filter;
                        }
                    });
                } else {
                    isChangeBlur = true;
                    collageOperationView.setBackground(Bmap1);
                    mIsRandomBg = false;
                    dismissProcessDialog();
                    clicktag = "img-postion-0";
                    bgUriFlag = true;
                }
            }
        });
    }

    private void getFilterGroup() {
        Logger.log("111111 = getFilterGroup");
        if (list == null) {
            return;
        }
        // Each call builds a new AdjustInfo and discards the previous one. A null list returns
        // first and keeps the old one.
        adjustInfo = new AdjustInfo();
        // The list must hold at least eight items in fixed slots: 0 brightness, 1 contrast, 2
        // warmth, 3 saturation, 4 hue, 5 highlight, 6 sharpen, 7 vignette. Hue takes the raw
        // progress with no converter.
        adjustInfo.getBrightnessFilter().setValue(AdjustValueConverter.toBrightness(list.get(0).getProgress()));
        adjustInfo.getContrastFilter().setValue(AdjustValueConverter.toContrast(list.get(1).getProgress()));
        adjustInfo.getSaturationFilter().setValue(AdjustValueConverter.toSaturation(list.get(3).getProgress()));
        adjustInfo.getWarmthFilter().setValue(AdjustValueConverter.toWarmth(list.get(2).getProgress()));
        adjustInfo.getHueFilter().setValue(list.get(4).getProgress());
        adjustInfo.getSharpenFilter().setValue(AdjustValueConverter.toSharpen(list.get(6).getProgress()), 0);
        AdjustValueConverter.applyValue(adjustInfo.getHighlightFilter(), list.get(5).getProgress());
        AdjustValueConverter.applyValue(adjustInfo.getVignetteFilter(), list.get(7).getProgress());
        if (gpuFilterRes != null) {
            GPUImageFilter filter = GPUFilterFactory.createFilterForType(TemplateCollageActivity.this, gpuFilterRes.getFilterType());
            // Only a group filter contributes here. Its children are added to the adjust group,
            // and a single filter from the factory adds nothing.
            if (filter instanceof GPUImageFilterGroup) {
                Logger.log("filterProgress  = " + filterProgress);
                List<GPUImageFilter> filters = ((GPUImageFilterGroup) filter).getFilters();
                Logger.log("filters.size " + filters.size());
                Logger.log("group.size " + adjustInfo.getFilterGroup().getFilters().size());
                for (GPUImageFilter filter1 : filters) {
                    filter1.setIntensity(range(filterProgress, 0.0f, 1.0f), 1);
                    adjustInfo.getFilterGroup().addFilter(filter1);
                }

            }
        }
    }


    private void doStrawSelect() {
        colorSelectBit = collageOperationView.getResultBitmap();
        // Scale the snapshot to the surface view's size so that a pixel read at view coordinates
        // falls on the same spot of the image.
        colorSelectBit = BitmapUtil.scaleBitmap(colorSelectBit, collageOperationView.getSurfaceView().getWidth(), collageOperationView.getSurfaceView().getHeight());
        real_show_color_ll.setVisibility(View.VISIBLE);
        isStrawSelect = true;
        /*是在view内取色并缩放到minialview上,所以偏移量应该为左右的差值*/
        diff_w = collageLl.getWidth() - collageOperationView.getWidth();
        diff_h = collageLl.getHeight() - collageOperationView.getHeight();
    }

    private void setSingleColor(int c, int bgtag) {
        String strcolor = getHexString(c);
        midatix.github.com.base_libs.resource.BgImageRes bgImageRes = new midatix.github.com.base_libs.resource.BgImageRes();
        bgImageRes.setImageFileName(strcolor);
        collageOperationView.setBackground(bgImageRes);
        mIsRandomBg = false;
        backBg.setBgImageRes(bgImageRes);

    }

    // 将Alpha,Red,Green,Blue 合并为一个十六进制字符串
    private String getHexString(int color) {
        // The masks select the blue, alpha, red and green bytes and OR them back together, so the
        // value formatted is the color itself. For opaque 0xFF333333 this gives "#ff333333".
        // Integer.toHexString writes no leading zeros.
        return "#" + Integer.toHexString(color & 0xff | (~0xffffff & color | 0xff0000 & color | 0xff00 & color));
    }


    private void hidebgview(View parent, View child) {
        // A null child returns before any view changes. This happens when the panel was never
        // created.
        if (child == null) {
            return;
        }
        square_top_bar.setVisibility(View.VISIBLE);
        listshow = false;

        tips_material.setVisibility(View.GONE);
        collageOperationView.setVisibility(View.VISIBLE);

        AnimatorSet mAnimatorSet = new AnimatorSet();
        // Slide the collage back from -transHeight to its resting position while its scale returns
        // to 1, over 300ms.
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(collageLl, "translationY", -transHeight, 0, 0);
        ObjectAnimator scale1 = ObjectAnimator.ofFloat(collageOperationView, "scaleX", collageOperationView.getScaleX(), 1);
        ObjectAnimator scale2 = ObjectAnimator.ofFloat(collageOperationView, "scaleY", collageOperationView.getScaleX(), 1);
        mAnimatorSet.setDuration(300);
        mAnimatorSet.setInterpolator(new DecelerateInterpolator());
        mAnimatorSet.play(transAnimator)
                .with(scale1)
                .with(scale2);
        mAnimatorSet.start();

        real_show_color_ll.setVisibility(View.GONE);
        isStrawSelect = false;
        // When the parent is already hidden, the collage is still restored above, but the ad and
        // hide steps are skipped.
        if (parent.getVisibility() == View.GONE) {
            return;
        } else {
            // Non-pro users see the ad slot only on larger screens, and only once an ad view has
            // been added. Pro users never see it.
            if (!ProStatus.isPro(AppConfig.applicationContext)) {
                if (AppConfig.isSmallScreen()) {
                    adParent.setVisibility(View.GONE);
                } else {
                    if (adView.getChildCount() > 0) {
                        adParent.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                adParent.setVisibility(View.GONE);
            }
        }
        square_top_bar.setVisibility(View.VISIBLE);
        // In DIY mode the color frame panel stays on screen.
        if (isdiy && parent.equals(framercolorrl_all_new)) return;
        AnimUtils.hidePanel(parent, handler);
    }



    private void hidepatternview() {
        if (patternparent != null) {
            // Return early when the panel is already hidden, so the hide animation is not
            // replayed.
            if (patternparent.getVisibility() == View.GONE) return;
            hidebgview(patternparent, patternView);
            AnimUtils.hidePanel(patternparent, handler);
            lottie_adjust.setVisibility(View.GONE);
        }
    }

    private void addScaleLayout() {
        if (scaleLayout == null) {
            scaleLayout = new ScaleLayout(getApplicationContext(), scalepos, isonepic, isdiy);
            scaleLayout.setClick(new ScaleAdapter.OnScaleClickListener() {
                @Override
                public boolean onClick(ScaleItem f, int position) {
                    mFromHistory = false;
                    AppConfig.getHelper().log("[Edit Menu Ratio] click " + position);
                    getSaveClickBean().setScaleClicked(true);

                    // The position is stored in the history bean before the same-position check,
                    // so clicking the current ratio again still records it.
                    historyDataBean.scalePos = position;
                    if (isdiy) {
                        // Clicking the ratio that is already selected changes nothing, and false
                        // is returned to tell the adapter so.
                        if (position == scalepos) {
                            return false;
                        }
                        scalepos = position;
                        // The size is read before changesize so that content can be scaled from
                        // the old canvas to the new one, for example 1080x1080 to 1080x1350.
                        float prew = CollageConfig.width;
                        float preh = CollageConfig.height;

                        changesize(f.getWidthRatio(), f.getHeightRatio());

                        float rw = CollageConfig.width;
                        float rh = CollageConfig.height;
                        collageOperationView.refreshView();

                        collageOperationView.scaleContent(prew, preh, rw, rh);
                    } else if (!isonepic) {
                        if (position == scalepos) {
                            return false;
                        }
                        String scaleName = f.getWidthRatio() + ":" + f.getHeightRatio();
                        nowScale = scaleName;
                        scalepos = position;
                        changesize(f.getWidthRatio(), f.getHeightRatio());

                        iconListView.setSelected(templateNumber);
                        iniPuzzle(3);
                        collageOperationView.requestLayout();

                        collageOperationView.refreshTemplate();
                        // A failure while logging the event is caught so the ratio change has
                        // still fully taken effect.
                        try {
                            EventStats.logEvent(EventStats.EventKey.Event_Click.toString(), EventStats.EventKey.Scale.toString(), scaleName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (position == scalepos) {
                            return false;
                        }
                        // The previous index is kept so the code can tell when the user leaves
                        // index 0, which for a single picture is the no-ratio free mode.
                        int prepos = scalepos;
                        scalepos = position;
                        isNoRatioMode = (position == 0);
                        if (isNoRatioMode) {
                            hiddenQuickButtonLayout();
                        } else {
                            showQuickButtonLayout();
                        }

                        float prew = CollageConfig.width;
                        float preh = CollageConfig.height;
                        changesize(f.getWidthRatio(), f.getHeightRatio());

                        float rw = CollageConfig.width;
                        float rh = CollageConfig.height;

                        if(prepos == 0){
                            collageOperationView.exitFreeMode();
                            collageOperationView.setIsdiyeditor(true);
                        }

                        // The bottom menu is rebuilt only when the selection moves into or out of
                        // index 0. Moves between two fixed ratios keep the current menu.
                        if(scalepos == 0 || prepos == 0){
                            bottomBarView.refreshMenu();
                        }

                        if (position == 0) {
                            CollageSizeUtils.fit(collageOperationView, (int) (rw), (int) (rh));
                            collageOperationView.resizeContent(prew, preh, rw, rh);
                        } else {
                            // Once a sticker has been moved, the current arrangement is scaled
                            // from the old size to the new one. Otherwise the last quick layout is
                            // rebuilt for the new size, and any unlisted type, including the
                            // initial 0, falls back to the square layout.
                            if(isStickerMoved()){
                                collageOperationView.scaleContent(prew, preh, rw, rh);
                            }else {
                                switch (mLastQuickType){
                                    case 53:
                                        CollageSizeUtils.alignToStart(collageOperationView, (int) (rw), (int) (rh));
                                        break;
                                    case 54:
                                        CollageSizeUtils.alignToEnd(collageOperationView, (int) (rw), (int) (rh));
                                        break;
                                    case 55:
                                        CollageSizeUtils.alignToStart(collageOperationView, (int) (rw), (int) (rh));
                                        break;
                                    case 57:
                                        CollageSizeUtils.alignToEnd(collageOperationView, (int) (rw), (int) (rh));
                                        break;
                                    case 58:
                                        CollageSizeUtils.fit(collageOperationView, (int) (rw), (int) (rh));
                                        break;
                                    case 59:
                                        CollageSizeUtils.fill(collageOperationView, (int) (rw), (int) (rh));
                                        break;
                                    default:
                                        CollageSizeUtils.fit(collageOperationView, (int) (rw), (int) (rh));
                                        break;
                                }

                                collageOperationView.resizeContent(prew, preh, rw, rh);
                            }
                        }
                        collageOperationView.refreshView();
                        collageOperationView.setNoRatioMode(scalepos == 0);
                    }

                    // The background is reapplied after each accepted ratio change so it fits the
                    // resized view.
                    updateBg();

                    if (isonepic && position != 0) {
                        setQuickButtonVisibility();
                    }
                    return true;
                }
            });
        }

        scaleLayout.setVisibility(View.VISIBLE);
        // The layout is attached only once, because adding a view that already has a parent
        // throws. Diy and single-picture modes host it in the scale menu, and other templates host
        // it in the secondary menu.
        if (scaleLayout.getParent() == null) {
            if (isdiy || isonepic) {
                changSecondMenuHeight(80);
                scalemenu.addView(scaleLayout);
            } else {
                changSecondMenuHeight(80);
                secondaryMenu.addView(scaleLayout);
            }
        }
    }

    /**
     * Returns the shared CollageConfig instance, whose width and height are global to all callers.
     */
    public static CollageConfig getCollage() {
        return CollageConfig.getInstance();
    }



    /**
     * Reapplies the background stored in backBg by type. When a type's source is null, the view
     * keeps its current background. Exceptions are swallowed so a failed redraw never interrupts
     * the caller.
     */
    private void updateBg() {
        try {
            switch (backBg.getBgType()) {
                case 0:
                    if (isdiy)
                        collageOperationView.setbgcolor(Color.parseColor("#e4d8c0"));
                    else
                        collageOperationView.setbgcolor(Color.WHITE);
                    mIsRandomBg = false;
                    break;
                case 1:
                    if (backBg.getGradientBg() != null) {
                        collageOperationView.setBackground(backBg.getGradientBg());
                        mIsRandomBg = false;
                    }
                    break;
                case 2:
                    if (backBg.getPatternBitmap() != null) {
                        collageOperationView.setPatternBackground(backBg.getPatternBitmap(), backBg.getPatternLayout(), backBg.getPatternColor(), backBg.getPatternBean());
                        // Of all background types, only a pattern marks the background as random.
                        mIsRandomBg = true;
                    }
                    break;
                case 3:
                    if (backBg.getTextureBg() != null) {
                        collageOperationView.setBackground(backBg.getTextureBg());
                        mIsRandomBg = false;
                    }
                    break;

                case 4:
                    if (backBg.getBlurSource() != null) {
                       // A blurred bitmap from this activity, with bgprogress, takes priority over
                       // the source and progress stored in backBg.
                       if(blurBit != null){
                           collageOperationView.setBlurBackground(blurBit, bgprogress);
                       }else {
                           collageOperationView.setBlurBackground(backBg.getBlurSource(), backBg.getBlurProgress());
                       }
                    }
                    break;

                case 5://颜色
                    // Only negative values are applied as a colour. An opaque ARGB colour is
                    // negative as a Java int, so the initial 400 leaves the background unchanged.
                    if (mUserBgColorIndex < 0) {
                        collageOperationView.setbgcolor(mUserBgColorIndex);
                    }
                    break;

                case 6:
                    if (BgSelectView.originalBitmap != null) {
                        // A progress of 0 shows the bitmap as it is, and 1 to 20 blurs it. Any
                        // other value keeps the previous background.
                        if(mBgBackProgress == 0){
                            collageOperationView.setBackground(BgSelectView.originalBitmap);
                        }else if(mBgBackProgress > 0 && mBgBackProgress <= 20){
                            collageOperationView.setBlurBackground(BgSelectView.originalBitmap, mBgBackProgress);
                        }
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the current pattern state into backBg and into the history bean. The colour is stored
     * as separate red, green and blue channels.
     */
    private void savePatternDone() {
        Logger.log("pattern " + patternLayout);
        backBg.setPatternBitmap(randomBitmap);
        backBg.setPatternLayout(randomLayout);
        backBg.setPatternColor(randomColor);
        backBg.setPatternBean(getPatternBean());
        backBg.setPatternPage(RandomImgView.selectedPage);
        backBg.setPatternItem(RandomImgView.selectedItem);
        historyDataBean.patternPath = randomFilePath;
        historyDataBean.patternRed = Color.red(randomColor);
        historyDataBean.patternBlue = Color.blue(randomColor);
        historyDataBean.patternGreen = Color.green(randomColor);
        historyDataBean.patternItem = RandomImgView.selectedItem;
        historyDataBean.patternPage = RandomImgView.selectedPage;
        historyDataBean.patternSpace = getPatternBean().getSpace();
        historyDataBean.patternRotate = getPatternBean().getRotate();
        historyDataBean.patternAlpha = getPatternBean().getOpacity();
        historyDataBean.patternScale = getPatternBean().getSize();
        historyDataBean.patternLayout = randomLayout;
    }

    private void setRandomBg(Bitmap bitmap, int colorPicked) {
        getSaveClickBean().setBgClicked(true);
        bgUriFlag = true;
        randomColor = colorPicked;
        // A null bitmap keeps the previous pattern, so a colour pick alone recolours it. Nothing
        // is drawn until some bitmap has been set.
        if (bitmap != null) {
            randomBitmap = bitmap;
        }

        if (randomBitmap != null) {
            choose = true;
            Logger.log("图案bean " + getPatternBean());
            collageOperationView.setPatternBackground(randomBitmap, randomLayout, randomColor, getPatternBean());
            mIsRandomBg = true;
        }

    }



    private void showFilterLayout() {
        // The adjust list must exist before the adjust bar is first built, because the bar reads
        // items from it by index.
        if (adjustbar == null) {
            initadjustlist();
        } else {
            adjustbar.setVisibility(View.GONE);
        }
        addFilterView();

        // The buttons and their listeners are looked up and set again on every call, and the
        // filter tab is always selected when the menu opens.
        filter = (SmartRadioButton) findViewById(R.id.filter);
        adjust = (SmartRadioButton) findViewById(R.id.adjust);
        adjust.setCheck(false);
        filter.setCheck(true);
        filtermenu_container.setVisibility(View.VISIBLE);
        toorBar.setVisibility(View.GONE);

        //选中滤镜按钮
        filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adjust.setCheck(false);
                filter.setCheck(true);
                if (adjustbar != null)
                    adjustbar.setVisibility(View.GONE);
                addFilterView();
            }
        });

        //选中调节按钮
        adjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toorBar.setVisibility(View.GONE);
                adjust.setCheck(true);
                filter.setCheck(false);
                if (filterView != null) {
                    filterView.setVisibility(View.GONE);
                }
                addFilterAdjustView();

            }
        });

        //同意按钮，收起菜单
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hidelistmenu();
            }
        });

        //pro版本进行购买
        findViewById(R.id.filter_pro_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserClick = true;
                AppConfig.openBuyPro(TemplateCollageActivity.this);
            }
        });


    }

    private void addFilterAdjustView() {
        if (adjustbar == null) {
            hideAllBar();
            adjustbar = new AdjustBar(getApplicationContext());
            filtermenu.addView(adjustbar);
            adjustbar.setData(new AdjustClickListner(), list);
            adjustbar.setChoosecolor(new AdjustBar.ChooseColorListener() {

                @Override
                public void choosered() {
                    // Indices 8, 9 and 10 must stay the red, green and blue items appended last in
                    // initadjustlist; reordering that list sends these colour buttons to the wrong
                    // item.
                    AdjustClick(8, list.get(8));
                }

                @Override
                public void choosegreen() {
                    AdjustClick(9, list.get(9));
                }

                @Override
                public void chooseblue() {
                    AdjustClick(10, list.get(10));
                }

            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            adjustbar.setLayoutParams(params);
        }

        // Showing an already visible bar is a no-op.
        if (adjustbar.getVisibility() == View.VISIBLE) {
            return;
        }

        adjustbar.setVisibility(View.VISIBLE);
        toorBar.setVisibility(View.GONE);
    }

    /**
     * 显示滤镜控件，只有一张图片时用该图片做预览
     */
    private void addFilterView() {

        if (filterView == null) {
            hideAllBar();
            // The preview is built once and reused. Only a single-picture collage previews its own
            // photo; all others use the asset.
            if (filterPreview == null) {
                if (isonepic && uriList != null && uriList.size() >0) {
                    try {
                        Bitmap zero = collageOperationView.getBitmaps().get(0).getBitmap();
                        if(zero.getWidth() == zero.getHeight()){
                            filterPreview = Bitmap.createScaledBitmap(zero, 400, 400, true);
                        }else{
                            if(zero.getWidth() > zero.getHeight()){
                                // The longer side is scaled to 400 and the aspect ratio is kept.
                                // For example, 1200x800 gives p of about 0.333 and a 400x266
                                // preview.
                                float p = 400f/zero.getWidth();
                                filterPreview = Bitmap.createScaledBitmap(zero, 400, (int) (zero.getHeight() * p), true);
                            }else {
                                float p = 400f/zero.getHeight();
                                filterPreview = Bitmap.createScaledBitmap(zero, (int) (zero.getWidth() * p), 400, true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the first collage bitmap cannot be read, the preview falls back to
                        // the bundled asset image.
                        filterPreview = BitmapLoader2.loadAsset(getResources(), "filter/filter.jpg");
                    }
                } else {
                    filterPreview = BitmapLoader2.loadAsset(getResources(), "filter/filter.jpg");
                }
            }
            filterView = new FilterView(this, filterPreview);

            filtermenu.addView(filterView);
        }
        // The listener is created once but re-registered on every call.
        if (filterAllListener == null)
            filterAllListener = new OnFilterAllListener();
        filterView.setmListener(filterAllListener);

        // When the view is already visible, the method returns here, so the saved filter type is
        // pushed back only when the view becomes visible again.
        if (filterView.getVisibility() == View.VISIBLE) {
            return;
        }

        filterView.setVisibility(View.VISIBLE);

        filterView.setSelectedFilter(allSeletType);
        toorBar.setVisibility(View.GONE);

    }



    /**
     * The list is built only on the first call. Later calls run setFilter instead and return the
     * existing list unchanged.
     */
    private List<AdjustItem> initadjustlist() {
        if (list == null) {
            list = new ArrayList<>();
            list.add(new AdjustItem(false, R.drawable.btn_brightness_pressed, AdjustItem.BRIGHTNESS, 200, 0, 0, R.drawable.btn_brightness));
            list.add(new AdjustItem(false, R.drawable.btn_contrast_pressed, AdjustItem.CONTRAST, 200, 0, 0, R.drawable.btn_contrast));
            list.add(new AdjustItem(false, R.drawable.btn_warmth_pressed, AdjustItem.WARMTH, 200, 0, 0, R.drawable.btn_warmth));
            list.add(new AdjustItem(false, R.drawable.btn_saturation_pressed, AdjustItem.SATURATION, 200, 0, 0, R.drawable.btn_saturation));
            list.add(new AdjustItem(false, R.drawable.btn_adjust_color_selected, AdjustItem.COLOR, 360, 0, 0, R.drawable.btn_adjust_color));
            list.add(new AdjustItem(false, R.drawable.btn_highlights_pressed, AdjustItem.HIGHLIGHTS, 200, 100, 100, R.drawable.btn_highlights));
            list.add(new AdjustItem(false, R.drawable.btn_sharpen_pressed, AdjustItem.SHARPEN, 100, 0, 0, R.drawable.btn_sharpen));
            //暗角
            list.add(new AdjustItem(false, R.drawable.btn_vignette_pressed, AdjustItem.VIGNETTE, 100, 0, 0, R.drawable.btn_vignette));
            list.add(new AdjustItem(false, R.drawable.adjust_red, AdjustItem.COLOR, 360, 0, 0, R.drawable.adjust_redchange));
            list.add(new AdjustItem(false, R.drawable.adjust_green, AdjustItem.COLOR, 100, 0, 0, R.drawable.adjust_greenchange));
            list.add(new AdjustItem(false, R.drawable.adjust_blue, AdjustItem.COLOR, 100, 0, 0, R.drawable.adjust_bluechange));

        } else {
            setFilter();

        }
        return list;
    }

    /**
     * This re-reads the cached one-picture bitmap and applies adjustInfo's whole filter to it. The
     * result arrives later through the listener. If adjustInfo is still null after getFilterGroup,
     * nothing is filtered.
     */
    private void setFilter() {
        getFilterGroup();
        if (adjustInfo !=null) {

            AppConfig.cachedBitmap = BitmapSaver.loadBitmap(AppConfig.onePicCacheName);

            GpuFilterHelper.applyFilter(AppConfig.cachedBitmap, adjustInfo.getFilter(), new OnPostFilteredListener() {
                @Override
                public void postFiltered(Bitmap bitmap) {
                    Logger.log("setFilter");
                    // A null result leaves the current image unchanged.
                    if (bitmap == null) return;

                    List<StickerEntry> diyStickers = collageOperationView.getSurfaceView().getDiyStickers();

                    // The copy is taken before the bitmap is replaced by its cropped and flipped
                    // version, so the blur background gets the filtered full image while the
                    // sticker gets the cropped one.
                    Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);

                    // With no DIY stickers the filtered result is not used.
                    if (diyStickers.size() > 0) {

                        bitmap = getOnepiccropandflip(bitmap);

                        // Only the first DIY sticker receives the filtered bitmap.
                        diyStickers.get(0).getSticker().setBitmap(bitmap);
                        saveDiyStickerHistoryImage((com.dalvanix.common.view.ShadowStickerView) diyStickers.get(0).getSticker(), bitmap);
                        if (scalepos == 0) {
                            collageOperationView.setonepicshow(bitmap);
                        }


                        // Blur is refreshed only for background type 4, and only when there is no
                        // URL list or exactly two URLs. Every other case leaves the background as
                        // it is.
                        if (backBg.getType() == 4) {
                            if (mBgUrlList == null) {
                                blurBit = copy;
                                // 加载进度条为0的图片

                                if (bgprogress == 0) {
                                    getFilterGroup();
                                    setProgress0bitmap(bguri, mBgUrlList);
                                } else {
                                    collageOperationView.setBlurBackground(copy, bgprogress);
                                }
                            } else if (mBgUrlList != null && mBgUrlList.size() == 2) {
                                blurBit = copy;
                                if (bgprogress == 0) {
                                    getFilterGroup();
                                    setProgress0bitmap(bguri, mBgUrlList);
                                } else
                                    collageOperationView.setBlurBackground(copy, bgprogress);
                            }
                        }


                        // The surface is redrawn so the new sticker bitmap appears.
                        collageOperationView.getSurfaceView().invalidate();
                    }
                }
            });

        }
    }


    // 调节
    public void AdjustClick(final int pos, final AdjustItem bean) {
        // The whole setup runs only when no adjust bar exists. hidefor200 clears the field only
        // when its slide-out ends, so a click during that slide does nothing.
        if (adjustBarLayout == null) {
            adjustBarLayout = new AdjustBarLayout(AppConfig.applicationContext);
            adjustBarLayout.setVisibility(View.INVISIBLE);
            filter_adjust_container.addView(adjustBarLayout);
            filter_adjust_container.setVisibility(View.VISIBLE);


            // Thumb bitmaps for positions 2, 4 and 6 to 8 are decoded once and kept in fields for
            // reuse. Every other position turns the special thumb off.
            adjustBarLayout.getAdjust_seek_bar().setCenterrect(true);
            if (pos == 2) {
                if (sewenBit == null) {
                    Bitmap bitmap = BitmapLoader2.loadResource(getResources(),
                            R.drawable.sewen);
                    sewenBit = bitmap;
                }
                adjustBarLayout.getAdjust_seek_bar().setThumbBackground(true,
                        sewenBit);
            } else if (pos == 4) {
                if (seektouchbackcolor == null) {
                    Bitmap bitmap = BitmapLoader2.loadResource(getResources(),
                            R.drawable.yanse);
                    seektouchbackcolor = bitmap;
                }
                adjustBarLayout.getAdjust_seek_bar().setThumbBackground(true,
                        seektouchbackcolor);
            } else if (pos == 6 || pos == 7 || pos == 8) {
                if (seektouchback == null) {
                    Bitmap bitmap = BitmapLoader2.loadResource(getResources(),
                            R.drawable.seekfiltertouchback);
                    seektouchback = bitmap;
                }
                adjustBarLayout.getAdjust_seek_bar().setThumbBackground(true,
                        seektouchback);
            } else {
                adjustBarLayout.getAdjust_seek_bar().setSpecial(false);
            }
            // The 10 ms delay gives the newly added layout time to be measured, so getHeight()
            // returns its real height as the slide-in start offset. The null check covers the bar
            // being hidden within that delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adjustBarLayout != null) {
                        adjustBarLayout.setVisibility(View.VISIBLE);
                        adjustBarLayout.clearAnimation();
                        // 动画效果
                        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, adjustBarLayout.getHeight(), 0);
                        translateAnimation.setDuration(300);
                        adjustBarLayout.startAnimation(translateAnimation);
                    }
                }
            }, 10);

            // A max of 200 marks a centred bar whose text is half the progress. For example,
            // progress 120 shows 60 and -40 shows -20. Only other maxima are passed to setmax.
            if (bean.getMax() == 200) {
                adjustBarLayout.setRightdian(true);
            } else {
                adjustBarLayout.setRightdian(false);
            }
            // A progress of -1 means the item was never set. The default position is shown, with
            // text 0.
            if (bean.getProgress() == -1) {
                adjustBarLayout.setProgress(bean.getDefaultProgress());
                adjustBarLayout.setValueText(0);
            } else {
                if (bean.getMax() == 200) {
                    adjustBarLayout.setValueText(bean.getProgress() / 2);
                    adjustBarLayout.setProgress(bean.getProgress());
                } else {
                    adjustBarLayout.setmax(bean.getMax());
                    adjustBarLayout.setValueText(bean.getProgress());
                    adjustBarLayout.setProgress(bean.getProgress());
                }
            }

            adjustBarLayout.setCentertv(bean.getTitle());
            adjustBarLayout
                    .setAdjust_seek_bar(new SeekBarView.OnProgressListener() {
                        @Override
                        public void onFinished(int progress) {
                            Logger.log("progress   = " + progress);

                            // The changed flag compares against the default, and each released
                            // drag re-renders the full filter.
                            if (progress == bean.getDefaultProgress()) {
                                bean.setChanged(false);
                            } else {
                                bean.setChanged(true);
                            }
                            bean.setProgress(progress);
                            setFilter();

                        }

                        @Override
                        public void onProgress(int progress) {
                            if (adjustBarLayout != null) {
                                if (bean.getMax() == 200) {
                                    // Near the centre, progress -2 to 2 snaps to 0 so zero is easy
                                    // to hit. -3 and 3 are not snapped.
                                    if (progress > -3 && progress < 3) {
                                        progress = 0;
                                        adjustBarLayout.setProgress(0);
                                    }
                                    adjustBarLayout.setValueText(progress / 2);
                                } else {
                                    adjustBarLayout.setValueText(progress);
                                }
                            }
                        }
                    });
            adjustBarLayout.setBtn_adjust_enter(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps are ignored while the bar is sliding out.
                    if (isAnimation) return;
                    // Enter commits the value, so a later cancel returns to this progress rather
                    // than an older one.
                    bean.setLastProgress(bean.getProgress());// 设置上一次进度
                    if (bean.getProgress() == bean.getDefaultProgress()) {
                        bean.setChanged(false);
                        // A refresh failure is only logged, so the bar still closes.
                        try {
                            adjustbar.refresh();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With progress still -1, the changed flag is left as it was.
                        if (bean.getProgress() != -1) {
                            bean.setChanged(true);
                            try {
                                adjustbar.refresh();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    hidefor200();
                }
            });
            // Cancel restores lastProgress through list.get(pos), so it relies on list holding
            // this bean at pos. It re-filters only when the value actually changed.
            adjustBarLayout.setBtn_adjust_cancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAnimation) return;
                    if (bean.getLastProgress() == bean.getDefaultProgress()) {
                        list.get(pos).setChanged(false);
                        try {
                            adjustbar.refresh();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (bean.getLastProgress() != -1) {
                            list.get(pos).setChanged(true);
                            try {
                                adjustbar.refresh();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (bean.getProgress() != bean.getLastProgress()) {
                        list.get(pos).setProgress(bean.getLastProgress());
                        setFilter();
                    } else {
                        list.get(pos).setProgress(bean.getLastProgress());
                    }
                    hidefor200();
                }
            });
        }
    }

    /**
     * 隐藏
     */
    public void hidefor200() {
        if (adjustBarLayout == null) {
            return;
        }
        try {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, adjustBarLayout.getHeight());
            translateAnimation.setDuration(300);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimation = false;
                    filtermenu_container.setVisibility(View.VISIBLE);
                    if (adjustBarLayout != null) {
                        adjustBarLayout.setVisibility(View.GONE);
                        filter_adjust_container.setVisibility(View.GONE);
                        adjustBarLayout = null;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            adjustBarLayout.startAnimation(translateAnimation);
        } catch (Exception e) {
            e.printStackTrace();
            isAnimation = false;
            if (adjustBarLayout == null) {
                return;
            }
            adjustBarLayout.setVisibility(View.GONE);
            filter_adjust_container.setVisibility(View.GONE);
            adjustBarLayout = null;
            filtermenu_container.setVisibility(View.VISIBLE);
        }

    }

    private void hideAllBar() {
        if (adjustBarView != null) {
            secondaryMenu.removeView(adjustBarView);
        }
        if (scaleLayout != null) {
            secondaryMenu.removeView(scaleLayout);
        }
    }

    /**
     * Any open background, pattern, frame or sticker menu is closed before the single-picture bar
     * is shown.
     */
    private void showSinglePicBar(boolean isDiy) {
        // 隐藏背景选择菜单
        if (bottomparent != null && bottomparent.getVisibility() == View.VISIBLE) {
            hidebgview(bottomparent, bgView);
        }
        // 隐藏图案菜单
        if (patternparent != null && patternparent.getVisibility() == View.VISIBLE) {
            hidebgview(patternparent, patternView);
        }
        // 隐藏美框菜单
        if (frameparent != null && frameparent.getVisibility() == View.VISIBLE) {
            hidebgview(frameparent, framerlayout);
        }
        // 隐藏贴纸菜单
        if (stickerparent != null && stickerparent.getVisibility() == View.VISIBLE) {
            hidebgview(stickerparent, stickerView);
        }


        // This is set before the early returns, so it is true even when the bar is already
        // showing.
        isShowSingleBar = true;
        // This returns early only when the requested kind of bar already exists and is on screen.
        // Otherwise both bars are removed and the requested one is rebuilt, so switching between
        // DIY and normal always recreates it.
        if (isDiy) {
            if (singlePicBarView_diy != null && singleparent.getVisibility()==View.VISIBLE)
                return;
        }else {
            if (singlePicBarView != null && singleparent.getVisibility()==View.VISIBLE)
                return;

        }
        if(singlePicBarView!=null){
            singleparent.removeView(singlePicBarView);
            singlePicBarView = null;
            singlePicBarView = null;
        }
        if (singlePicBarView_diy !=null){
            singleparent.removeView(singlePicBarView_diy);
            singlePicBarView_diy = null;
        }

        if (listshow) {
            hidelistmenu();
            hideadjustfilter();
        }
        if (framercolorrl.getVisibility()==View.VISIBLE)
            showframercolorOne();
        if (isDiy&&!frameColorClosed()){
            hiddenframecolor();
        }
        // A failure while creating the DIY bar is only logged, and the add below still runs.
        if (isDiy) {
            try {
                createSinglePicBardiy();
                // With no selected sticker the frame option stays shown. Otherwise it follows
                // hasOpaqueCorners.
                boolean hasfram = true;
                if (collageOperationView!=null&&collageOperationView.getSelectdiysticker()!=null){
                    hasfram = collageOperationView.getSelectdiysticker().hasOpaqueCorners();
                }

                singlePicBarView_diy.setShowFrame(hasfram);
            } catch (Exception a) {
                AppConfig.getHelper().log("CREATE SINGLEPIC BAR " + a);

            }
            singleparent.addView(singlePicBarView_diy);
        } else {
            createSinglePicBar();
            if (collageOperationView != null)
                collageOperationView.prepareSinglePic();
            singleparent.addView(singlePicBarView);
        }

        // singleparentDone stays false while the bar slides in.
        AnimUtils.showPanel(singleparent, handler).setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                singleparentDone = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                singleparentDone = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        AnimUtils.hidePanel(bottommenu, handler);
        // Only the non-DIY bar closes when the collage area is tapped.
        if (!isDiy)
            collageLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点回退
                    Logger.log("isShowSingleBar  =" + isShowSingleBar);

                    if (isShowSingleBar) {
                        isShowSingleBar = false;
                        collageOperationView.clearSelection();
                        hideSinglePicBar();
                    }

                    // This runs on every tap, whether or not the bar was showing.
                    collageOperationView.getCollageView().setChangeImage(false);

                }
            });
    }

    private void createSinglePicBardiy() {
        Logger.log("创建");
        singlePicBarView_diy = new DiySinglePicBarView(TemplateCollageActivity.this,collageOperationView.getDiyBarType());
        // Flip and mirror states live in the activity, so a rebuilt bar shows the current
        // selection.
        singlePicBarView_diy.setFlipSelected(flip);
        singlePicBarView_diy.setMirrorSelected(mirror);
        singlePicBarView_diy.setSinglePicListener(new SinglePicBarView.SinglePicListener() {
            @Override
            public void onClick(SinglePicBarView.SinglePicAction action) {
                switch (action) {

                    case BREAK:
                        //点回退
                        collageOperationView.clearSelection();
                        hideSinglePicBar();
                        break;
                    case FLIP:
                        //点翻转
                        flip = !flip;
                        selectstickerchange(false);
                        if (singlePicBarView_diy!=null) {
                            singlePicBarView_diy.setFlipSelected(flip);
                        }
                        break;

                    case MIRROR:
                        //点镜像
                        mirror = !mirror;
                        selectstickerchange(true);
                        if (singlePicBarView_diy!=null) {
                            singlePicBarView_diy.setMirrorSelected(mirror);
                        }
                        break;
                    case FILTER:
                        singfilter();

                        // The bar stays up for 1.5 s after the filter starts before it hides.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideSinglePicBar();
                            }
                        }, 1500);
                        break;
                    case CROP:
                        croppic(true);
                        // A plain crop clears DiyType, while the DIY crop sets DIY_COLLAGE.
                        DiyType=null;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideSinglePicBar();
                            }
                        }, 1500);
                        break;
                    case DIYCROP:
                        croppic(false);
                        DiyType=NewCutoutActivity.DIY.DIY_COLLAGE;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideSinglePicBar();
                            }
                        }, 1500);
                        break;
                    case BOTTOM_DIY:
                        hideSinglePicBar();
                        toBottomDiy();
                        // DIY区置底
                        break;
                    case FRAME_DIY:
                        hideSinglePicBar();
                        showframercolorOne();
                        setFirebase("change_border_color");
                        break;
                    case DELETE_DIY:
                        if (collageOperationView!=null){
                            // With only one picture, deletion goes through deleteLastPic instead
                            // of removing the selected sticker.
                            if (uriList.size()==1){
                                collageOperationView.deleteLastPic();
                            }else
                                collageOperationView.removeDiySticker(collageOperationView.getSelectdiysticker());
                        }
                        break;
                }
            }
        });

    }

    /**
     * This does nothing when there is no renderer or the panel sticker is already first in the DIY
     * list.
     */
    private void  toBottomDiy(){
        StickerManager stickersRenderer = collageOperationView.getSurfaceView().getStickersRenderer();
        if (stickersRenderer == null)
            return;
        StickerEntry panelSticker = stickersRenderer.getPanelSticker();
        int indexOf = stickersRenderer.getFordiyStickers().indexOf(panelSticker);
        if (indexOf == 0)
            return;
        collageOperationView.getSurfaceView().moveToBottom(panelSticker);
    }

    private void selectstickerchange(boolean mirror) {
        try {
            // With one picture at scalepos 0, the pixels themselves are transformed into a new
            // bitmap, which is shown and saved to history. Every other case only changes the
            // sticker's matrix.
            if (isonepic && scalepos == 0) {
                //单图 单层。
                Matrix matrix = new Matrix();
                if (mirror)
                    matrix.setScale(-1, 1);      // 镜像
                else
                    matrix.setScale(1, -1);      // 翻转
                Bitmap bitmap = collageOperationView.getSelectdiysticker().getBitmap();

                Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                collageOperationView.setonepicshow(bitmap1);
                collageOperationView.getSelectdiysticker().setBitmap(bitmap1);
                saveDiyStickerHistoryImage(collageOperationView.getSelectdiysticker(), bitmap1);
            } else {
                com.dalvanix.common.view.ShadowStickerView selectdiysticker = collageOperationView.getSelectdiysticker();

                // With nothing selected, one-picture mode falls back to the first DIY sticker.
                // Otherwise there is nothing to transform.
                if (selectdiysticker == null) {
                    if (isonepic) {
                        selectdiysticker = (com.dalvanix.common.view.ShadowStickerView) collageOperationView.getSurfaceView().getDiyStickers().get(0).getSticker();
                    } else {
                        return;
                    }
                }
                // Matrix.setScale overwrites every value already in the matrix instead of
                // concatenating with it.
                Matrix matrix = selectdiysticker.getTransformMatrix();

                if (mirror)
                    matrix.setScale(-1, 1);      // 镜像
                else
                    matrix.setScale(1, -1);      // 翻转
                // In the fotoCollage app, DIY and one-picture stickers take the matrix through
                // setDiyMatrix.
                if (AppConfig.appName.equals(AppConfig.fotoCollageName) && (isdiy || isonepic)) {
                    selectdiysticker.setDiyMatrix(matrix);
                } else {

                    selectdiysticker.setDiyMatrix(matrix);
                }

                collageOperationView.getSurfaceView().invalidate();

            }

            // In one-picture mode the cached image files get the same transform. It is posted to
            // run after the current work.
            if (isonepic) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        set_flip_mirror(mirror);
                    }
                });
            }

        } catch (Exception a) {
            a.printStackTrace();
        }
    }

    /**
     * The counter is reset before the five cached copies of the picture each get the same mirror
     * or flip, in a fixed order.
     */
    private void set_flip_mirror(boolean mirror) {
        flipMirrorIndex = 0;
        setMirror0rFilp(AppConfig.adjustPicName, mirror);
        setMirror0rFilp(BitmapSaver.originalPicName, mirror);
        setMirror0rFilp(BitmapSaver.cropPicName, mirror);
        setMirror0rFilp(BitmapSaver.filterPicName, mirror);
        setMirror0rFilp(BitmapSaver.blurPicName, mirror);
    }

    /**
     * Loads the bitmap saved under the uri key, mirrors it horizontally (isMirror) or flips it
     * vertically, and saves it back under the same key. Returns quietly when nothing loads.
     * flipMirrorIndex only counts calls for the log line.
     */
    private void setMirror0rFilp(String uri, boolean isMirror) {
        Bitmap srcBitmap = BitmapSaver.loadBitmap(uri);
        if (srcBitmap == null) return;
        int w = srcBitmap.getWidth();
        int h = srcBitmap.getHeight();
        Matrix matrix = new Matrix();

        //mirror  水平翻转
        if (isMirror) {
            Logger.log("222222");
            matrix.setScale(-1, 1);
        } else {
            Logger.log("333333");
            matrix.setScale(1, -1);//flip  垂直翻转
        }
        // A scale of -1 mirrors around the origin. createBitmap shifts the mapped bounds back to
        // 0,0, so the result keeps the same w by h size.
        Bitmap dstBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, w, h, matrix, true);
        BitmapSaver.saveBitmap(uri, dstBitmap);
        // Both bitmaps are recycled right after saving, so BitmapSaver.saveBitmap must be done with
        // dstBitmap before this point.
        srcBitmap.recycle();
        dstBitmap.recycle();
        Logger.log("i = " + (flipMirrorIndex++) + "   " + uri);
    }


    /**
     * 选中item弹出的操作菜单
     */
    private void createSinglePicBar() {
        singlePicBarView = new SinglePicBarView(this);
        singlePicBarView.setFlipSelected(flip);
        singlePicBarView.setMirrorSelected(mirror);
        // Single-pic mode applies only when exactly one image is in the collage.
        if (uriList.size() == 1) singlePicBarView.setSinglePicMode();
        singlePicBarView.setPicCount(uriList.size());

        singlePicBarView.setSinglePicListener(new SinglePicBarView.SinglePicListener() {
            @Override
            public void onClick(SinglePicBarView.SinglePicAction action) {
                // The case numbers are ordinals of SinglePicBarView.SinglePicAction. Reordering or
                // inserting enum constants changes which action each case runs.
                switch (action.ordinal()) {
                    case 3: // 镜像
                        mirror = !mirror;
                        collageOperationView.mirrorImage();
                        singlePicBarView.setMirrorSelected(mirror);
                        break;
                    case 2: // 翻转
                        collageOperationView.flipImage();
                        flip = !flip;
                        if (singlePicBarView != null) {
                            singlePicBarView.setFlipSelected(flip);
                        }
                        break;
                    case 12: // 滤镜
                        singfilter();
                        break;
                    case 13: // 裁剪
                        croppic(false);
                        break;
                    case 8:
                        collageOperationView.setImageMove(CollageView.MoveDirection.TOP);
                        break;
                    case 10:
                        collageOperationView.setImageMove(CollageView.MoveDirection.LEFT);
                        break;
                    case 11:
                        collageOperationView.setImageMove(CollageView.MoveDirection.RIGHT);
                        break;
                    case 9:
                        collageOperationView.setImageMove(CollageView.MoveDirection.BOTTOM);
                        break;
                    case 16: // 换图
                        collageOperationView.getCollageView().setChangeImage(true);
                        break;
                    case 0: // 取消
                        collageOperationView.clearSelection();
                        hideSinglePicBar();
                        break;
                    case 4: // 缩小
                        collageOperationView.zoomOut();
                        break;
                    case 5: // 放大
                        collageOperationView.zoomIn();
                        break;
                    case 6:
                        collageOperationView.rotateLeft();
                        break;
                    case 7:
                        collageOperationView.rotateRight();
                        break;
                    case 1: // 添加
                        showSelectPhotoFragment();
                        break;
                    case 15: // 删除
                        // Clears the history flag before the rebuild in delpic, so the rebuilt
                        // collage is not treated as restored from history.
                        resetPuzzle();
                        delpic();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    private void resetPuzzle() {
        mFromHistory = false;
    }

    /**
     * Removes the selected image from the local list and from the shared gallery selection, then
     * rebuilds the template, images and icon list for the new count. Returns when no image layout
     * is selected.
     */
    private void delpic() {
        if (collageOperationView.getSelectedLayout().getSelectedImageLayout() == null) return;
        Uri delUri = collageOperationView.getSelectedLayout().getSelectedImageLayout().getOriImageUri();
        for (int i = 0; i < uriList.size(); i++) {
            if (uriList.get(i) == delUri) {
                uriList.remove(delUri);
            }
        }

        for (int i = 0; i < GalleryActivity.selectedUris.size(); i++) {
            if (GalleryActivity.selectedUris.get(i) == delUri) {
                GalleryActivity.selectedUris.remove(delUri);
            }
        }

        // The add button is disabled once 20 images are in use.
        bottomBarView.addEnabled = uriList.size() == 20 ? false : true;

        // With one image left, the app drops out of multi-photo mode.
        if (uriList != null && uriList.size() == 1) {
            AppConfig.multiPhotoMode = false;
        }
        // A stored template number is preferred. -1 means none is stored, so the default number is
        // used instead.
        templateNumber = getlocalvalue();
        bottomBarView.updateCount(uriList.size(), templateNumber, true);
        if (templateNumber == -1) templateNumber = getdefultnum();

        // The order matters: select the icon first, then rebuild the puzzle, load images into it,
        // refresh the icons, and hide the bar last.
        iconListView.setIconIndex(templateNumber);
        iconListView.setSelected(templateNumber);
        iniPuzzle(4);
        setimgs(true);
        refreshIcoList(true);
        recyAppUriList(uriList);
        hideSinglePicBar();
    }

    /**
     * In diy mode the selected sticker's bitmap is cached for the crop screen, and nothing happens
     * without a selected sticker. In one-pic mode the cache is not set here. In template mode a
     * filtered image is filtered again before cropping, so the crop screen shows what the user
     * sees.
     */
    private void croppic(boolean isshap) {
        if (isdiy) {
            ShadowStickerView selectdiysticker = collageOperationView.getSelectdiysticker();
            if (selectdiysticker == null) return;
            AppConfig.cachedBitmap = selectdiysticker.getCallback().getBitmap();
            startcrop(isshap);
        } else if (isonepic) {
            startcrop(isshap);
        } else {
            if (collageOperationView.getSelectedLayout() == null || collageOperationView.getSelectedLayout().getSelectedImageLayout() == null)
                return;
            Bitmap bitmap;
            bitmap = collageOperationView.getSelectedLayout().getSelectedImageLayout().getInitBitmap();
            FilterType type = collageOperationView.getSelectedLayout().getSelectedImageLayout().getGpuFilterType();
            if (type == FilterType.NOFILTER) {  //如果没有滤镜直接进行裁剪
                AppConfig.cachedBitmap = bitmap;
                startcrop(isshap);
            } else {  //如果有滤镜，先做滤镜效果，在进行裁剪
                addgputype(bitmap, type);
            }
        }
    }

    /**
     * Filtering runs asynchronously behind the progress dialog. The callback always opens the crop
     * with the shape flag false, whatever the caller passed in.
     */
    private void addgputype(Bitmap bitmap, FilterType type) {
        showProcessDialog();
        GpuFilterHelper.applyFilter(this, bitmap, type, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                AppConfig.cachedBitmap = bitmap;
                startcrop(false);
                dismissProcessDialog();
            }
        });
    }

    /**
     * Chooses the crop screen by mode. cuttype reaches only the one-pic screen, as isShapeCrop. In
     * diy mode it chooses between the plain crop and the cutout screen. Request code 114 must
     * match the result handling.
     */
    private void startcrop(boolean cuttype) {
        Intent intent;

        if (isonepic) {
            intent = new Intent(getApplicationContext(), CropForOnepicActivity.class);
            intent.putExtra("isShapeCrop", cuttype);
        } else if (isdiy) {
            if (cuttype) {
                intent = new Intent(getApplicationContext(), CropActivity.class);
            } else {
                intent = new Intent(getApplicationContext(), NewCutoutActivity.class);
                intent.putExtra("type", NewCutoutActivity.DIY.DIY_COLLAGE.name());
            }
        } else {
            intent = new Intent(getApplicationContext(), CropActivity.class);
        }
        mUserClick = true;
        startActivityForResult(intent, 114);
    }

    /**
     * Opens AdjustFilterActivity with request code 113 for the selected image or sticker. The
     * bitmap to edit goes through AppConfig.cachedBitmap and its adjust settings through the
     * static AdjustFilterActivity.adjustData, and both must be set before launch. Any inline
     * filter view is released first, even when the click lock then refuses.
     */
    private void singfilter() {
        Logger.log("singfilter");
        if (filterView != null) {
            filterView.release();
            filterView.destroyDrawingCache();
            filterView = null;
        }
        // Returns without launching while the click lock is held, so a quick double tap does not
        // open two screens.
        if (!AppConfig.tryLockClick()) return;

        Intent intent = new Intent(getApplicationContext(), AdjustFilterActivity.class);

        if (!isdiy && !isonepic) {
            CollageLayoutView imageLayout = null;
            if (collageOperationView.getSelectedLayout() != null)
                imageLayout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
            if (imageLayout == null || imageLayout.getBitwithuri() == null) {
                String toastMsg = getString(R.string.errortoast);
                Toast.makeText(getApplicationContext(), toastMsg, Toast.LENGTH_SHORT).show();
                return;
            }
            // Records which layout is being edited so the result can be applied to it.
            seladjustnum = imageLayout.getOrder();
            BitmapItem bitmapItem = (BitmapItem) imageLayout.getBitwithuri();

            AdjustFilterActivity.adjustData = bitmapItem.getAdjustData();

            // The image is loaded at the layout's size before launch. The activity starts from the
            // load callback, not right away.
            final BitmapCropTask task = new BitmapCropTask();
            task.init(getApplicationContext(), bitmapItem.getUri(), imageLayout.getImageSize());
            task.setCallback(new BitmapCropCallback() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    AppConfig.cachedBitmap = bitmap;
                    mUserClick = true;
                    startActivityForResult(intent, 113);
                }
            });
            task.execute();
            return;
        }

        // Prefers the sticker currently selected in the view and falls back to the last stored
        // one.
        ShadowStickerView selectdiysticker = null;
        if (collageOperationView.getSelectdiysticker() != null) {
            selectdiysticker = collageOperationView.getSelectdiysticker();
        } else if (this.selectdiysticker != null) {
            selectdiysticker = this.selectdiysticker;
        }
        if (selectdiysticker == null) {
            String toastMsg = getString(R.string.errortoast);
            Toast.makeText(getApplicationContext(), toastMsg, Toast.LENGTH_SHORT).show();
            return;
        }

        if (selectdiysticker.getCallback() != null) {
            AdjustFilterActivity.adjustData = selectdiysticker.getCallback().getAdjustData();
        }

        if (isonepic) {
            // One-pic mode edits the cached single image saved under onePicCacheName.
            AppConfig.cachedBitmap = BitmapSaver.loadBitmap(AppConfig.onePicCacheName);
            mUserClick = true;
            startActivityForResult(intent, 113);
            return;
        }

        if (selectdiysticker == null) {
            String toastMsg = getString(R.string.errortoast);
            Toast.makeText(getApplicationContext(), toastMsg, Toast.LENGTH_SHORT).show();
            return;
        }

        // A locked sticker restored from a draft is edited from a saved copy. On first use that
        // copy gets a name of "history_filter_" plus a random UUID, so later edits reuse the same
        // file. If it cannot be loaded, nothing opens.
        if (mFromDraft && selectdiysticker.getLocked()) {
            if (selectdiysticker.getText() == null) {
                selectdiysticker.setText("history_filter_" + UUID.randomUUID());
                BitmapSaver.saveBitmap(selectdiysticker.getText(), selectdiysticker.getBitmap());
            }
            AppConfig.cachedBitmap = BitmapSaver.loadBitmap(selectdiysticker.getText());
            if (AppConfig.cachedBitmap == null) return;
            mUserClick = true;
            startActivityForResult(intent, 113);
        } else {
            // Otherwise the sticker is reloaded from its uri at its crop size.
            final BitmapCropTask task = new BitmapCropTask();
            task.init(getApplicationContext(), selectdiysticker.getUri(), selectdiysticker.getCallback().getCropSize());
            task.setCallback(new BitmapCropCallback() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    AppConfig.cachedBitmap = bitmap;
                    mUserClick = true;
                    startActivityForResult(intent, 113);
                }
            });
            task.execute();
        }
    }


    /**
     * Hides the picture bar, clears the shared singlePicSelected flag, shows the bottom menu
     * again, and animates the bar's parent out.
     */
    private void hideSinglePicBar() {
        if (singlePicBarView != null && singlePicBarView.isShowing()) {
            singlePicBarView.hide();
            CollageConfig.singlePicSelected = false;
        }
        if (bottommenu.getVisibility() != View.VISIBLE) {
            AnimUtils.showPanel(bottommenu, handler);
        }

        if (singlePicBarView != null || singlePicBarView_diy != null) {
            AnimUtils.hidePanel(singleparent, handler);
            // Views are removed 150 ms later so the hide animation can finish first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (singlePicBarView != null) singleparent.removeView(singlePicBarView);
                    else singleparent.removeView(singlePicBarView_diy);
                    singlePicBarView = null;
                    singlePicBarView_diy = null;
                }
            }, 150L);
        }

        if (isdiy == false && collageOperationView != null) {
            collageOperationView.refreshSelectState();
        }
    }

    /**
     * Applies the tapped filter to the whole collage for the current mode. Position 0 is the
     * original image. TwoColorbit filters show the pro buttons instead of the confirm buttons for
     * users without pro.
     */
    private void doFilter(FilterResource filterResource, int selectpos) {
        if (selectpos == 0 && adjustFilterLayout != null) removeAdjustLayout();  //如果选择原图，隐藏调节栏
        FilterType type;
        GpuFilterItem filterItem = (GpuFilterItem) filterResource;
        type = filterItem.getFilterType();
        if (type.toString().contains("TwoColorbit") && !ProStatus.isPro(this)) {
            findViewById(R.id.filter_pro_button).setVisibility(View.VISIBLE);
            findViewById(R.id.collage_filter_pro_button).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_sure).setVisibility(View.GONE);
            filterbottombt.setVisibility(View.GONE);
        } else {
            findViewById(R.id.filter_pro_button).setVisibility(View.GONE);
            findViewById(R.id.collage_filter_pro_button).setVisibility(View.GONE);
            findViewById(R.id.btn_sure).setVisibility(View.VISIBLE);
            filterbottombt.setVisibility(View.VISIBLE);
        }

        if (filterResource != null) {
            allSeletType = type;
        }
        gpuFilterRes = filterItem;
        // Keeps the previous position so a repeat tap on the same filter can be told apart from a
        // new choice.
        int temp = allFilterPos;
        allFilterPos = selectpos;
        //显示调节布局
        if (selectpos != 0 && allFilterPos == temp) {  //第二次点击，显示调节栏
            if (adjustFilterLayout == null) addAdjustLayout();  //不存在时重新初始化
            else {
                toorBar.setVisibility(View.VISIBLE);
                adjustFilterLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // A new filter resets strength to 100 and closes the adjust bar before applying.
            filterProgress = 100;
            removeAdjustLayout();
            if (isdiy == false && isonepic == false) {  //模版模式处理方法
                List<CollageLayoutView> imageLayouts = collageOperationView.getPuzzle().getImageLayouts();
                Logger.log("list  = " + imageLayouts.size());
                if (imageLayouts == null || filterResource == null) return;
                showProcessDialog();
                recursionFilter(imageLayouts, 0, filterItem.getFilterType());
            } else {
                //单图背景滤镜处理
                if (isonepic && scalepos == 0) {
                    recursionFilter_bg(filterItem);
                } else {
                    //diy贴纸滤镜处理
                    if (isdiy) {
                        List<StickerEntry> diyStickerEntryList = collageOperationView.getSurfaceView().getDiyStickers();
                        if (diyStickerEntryList == null || filterResource == null) return;
                        showProcessDialog();
                        recursionFilter_diy(diyStickerEntryList, 0, filterItem);
                        return;
                    }
                    //其余情况，调节栏处理
                    {
                        if (adjustbar != null) {
                            list = null;
                            initadjustlist();
                            if (adjustInfo == null) {
                                adjustInfo = new AdjustInfo();
                            }
                            adjustInfo.reset();
                            adjustbar.setList(list);
                        }
                        filterProgress = 100;
                        setFilter();
                    }
                }
            }

        }
    }

    /**
     * Filters one image layout per call and schedules the next index 4 ms later on the handler, so
     * images are processed one at a time. Once index passes the last layout, changefilterblurbc
     * finishes with strength 100. historyDataBean is written on every call and must be set.
     */
    private void recursionFilter(final List<CollageLayoutView> imageLayoutList, int index, FilterType filterType) {

        historyDataBean.filterType = filterType;
        if (imageLayoutList == null || index >= imageLayoutList.size()) {
            changefilterblurbc(true, filterType, 100);
            return;
        }
        final CollageLayoutView layout = imageLayoutList.get(index);
        layout.busy = false;
        if (layout == null) return;
        int cropsize;
        // Layouts without bitwithuri are loaded at the image size. The others use their stored
        // crop size.
        if (layout.getBitwithuri() == null) {
            cropsize = layout.getImageSize();
        } else {
            cropsize = layout.getBitwithuri().getCropSize();
        }
        BitmapLoader.cropBitmap(this, layout.getOriImageUri(), cropsize, new BitmapCropCallback() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                GpuFilterHelper.applyFilter(getApplicationContext(), bitmap, filterType, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap bitmap) {
                        try {
                            if (layout != null) {
                                // The stored crop rect applies to the bitmap as loaded, so it is
                                // applied before the mirrors and rotation.
                                if (layout.getBitwithuri() != null && layout.getBitwithuri().getCropRect() != null) {
                                    bitmap = CropImageView.cropBitmap(bitmap, getApplicationContext(), ((BitmapItem) layout.getBitwithuri()).getCropPath(), layout.getBitwithuri().getCropRect());
                                }

                                if (layout.getMirrorH())
                                    bitmap = BitmapLoader2.mirrorHorizontal(bitmap);

                                // Vertical mirror comes before rotation. Swapping them turns the
                                // image the wrong way for non-zero degrees.
                                if (layout.getMirrorV()) {
                                    Bitmap tmpbitmap = BitmapLoader2.mirrorVertical(bitmap);
                                    bitmap = BitmapLoader2.rotate(tmpbitmap, layout.getDegrees());
                                } else {
                                    bitmap = BitmapLoader2.rotate(bitmap, layout.getDegrees());
                                }

                                layout.setSave(true);
                                // Reuses the layout's display matrix so the image keeps its
                                // position and zoom in the cell.
                                layout.setBitmapWithMatrix(bitmap, layout.getDisplayMatrix(), 1.0f, 4.0f);
                                ((BitmapItem) layout.getBitwithuri()).setAdjustData(AdjustFilterActivity.adjustData);

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        recursionFilter(imageLayoutList, index + 1, filterType);
                                        layout.busy = true;
                                    }
                                }, 4);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Filters diy stickers one at a time, scheduling each next index 4 ms later. After the last
     * one it closes the progress dialog and redraws the surface.
     */
    private void recursionFilter_diy(final List<StickerEntry> stickerEntryList, final int index, final GpuFilterItem filtertype) {

        if (stickerEntryList == null || index >= stickerEntryList.size()) {
            dismissProcessDialog();
            collageOperationView.getSurfaceView().invalidate();
        } else {
            final ShadowStickerView layout = (ShadowStickerView) stickerEntryList.get(index).getSticker();

            if (layout == null) return;

            GpuFilterHelper.applyFilter(this, layout.getBitmap(), filtertype.getFilterType(), new OnPostFilteredListener() {
                @Override
                public void postFiltered(Bitmap fbitmap) {
                    layout.getBitmap();
                    layout.setBitmap(fbitmap);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recursionFilter_diy(stickerEntryList, index + 1, filtertype);
                        }
                    }, 4);

                }
            });
        }
    }

    /**
     * Filters the cached single image. In one-pic mode the selected sticker's crop rect and crop
     * mode are applied again afterwards, because the cached source is uncropped.
     */
    private void recursionFilter_bg(GpuFilterItem filtertype) {

        GpuFilterHelper.applyFilter(this, BitmapSaver.loadBitmap(AppConfig.onePicCacheName), filtertype.getFilterType(), new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap fbitmap) {
                if (isonepic) {
                    BitmapItem item = collageOperationView.getSelectdiysticker().getCallback();
                    fbitmap = CropImageView.cropBitmap(fbitmap, FotoCollageApplication.context, item.getCropPath(), item.getCropRect());
                }
                collageOperationView.setonepicshow(fbitmap);
                dismissProcessDialog();
            }
        });

    }

    /**
     * The bar is built only once. A second call while it exists only makes the toolbar visible.
     */
    private void addAdjustLayout(){
        toorBar.setVisibility(View.VISIBLE);
        if (adjustFilterLayout == null) {
            adjustFilterLayout = new AdjustFilterBar(this,filterProgress);
            adjustFilterLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adjustFilterLayout.setOnProgressChangeListener(new BubbleSeekBar.OnProgressChangedListener() {
                @Override
                public void onProgressChanged(BubbleSeekBar seekBar, int progress, float progressFloat, boolean fromUser) {

                }

                // The filter is applied only when the finger lifts, not on every step of the drag.
                // One-photo mode goes through setFilter. Otherwise allFlag decides between every
                // photo and the selected one.
                @Override
                public void getProgressOnActionUp(BubbleSeekBar seekBar, int progress, float progressFloat) {
                    filterProgress = seekBar.getProgress();
                    if (isonepic) {
                        setFilter();
                    }else{
                        adjustAllFilter(filterProgress, allFlag);
                    }
                }

                @Override
                public void getProgressOnFinally(BubbleSeekBar seekBar, int progress, float progressFloat, boolean fromUser) {


                }
            });
            adjustFilterLayout.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is ignored when AppConfig.tryLockClick refuses the lock.
                    if (!AppConfig.tryLockClick())
                        return;
                    removeAdjustLayout();
                }
            });
            toorBar.addView(adjustFilterLayout,params);
            ToolbarAnimUtils.show(toorBar,handler);
        }
    }

    /**
     * Removal waits 300 ms so the hide animation can finish. Until then the field stays set, so
     * addAdjustLayout called in that window builds no new bar.
     */
    private void removeAdjustLayout(){
        if (adjustFilterLayout != null) {
            ToolbarAnimUtils.hide(toorBar,handler);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(adjustFilterLayout!=null){
                            adjustFilterLayout.setVisibility(View.GONE);
                        }
                        toorBar.removeView(adjustFilterLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared after removal so the next addAdjustLayout creates a fresh bar.
                    adjustFilterLayout = null;
                }
            },300);
        }
    }

    private void adjustAllFilter(final int progress, final boolean all) {
        showProcessDialog();
        adjustAllFilter(progress, collageOperationView.getPuzzle().getImageLayouts(), 0, all, gpuFilterRes.getFilterType());
    }

    /**
     * Rebuilds the blurred background only when it comes from a photo this filter pass touched.
     * Uris are compared with == and !=, so a match needs the very same Uri object the background
     * holds. Every early exit closes the progress dialog.
     */
    private void changefilterblurbc(final boolean all, FilterType type , final int progress){
        if(bgUriFlag){
            dismissProcessDialog();
            return;
        }
        getSaveClickBean().setFilterChanged(true);
        final Uri bguri =collageOperationView.getBguri();
        if(bguri==null){
            dismissProcessDialog();
            return;
        }
        if(all){
            // With all photos, the background Uri only has to be one of the chosen photos.
            // Otherwise it must be the photo being edited.
            if(!uriList.contains(bguri)){
                dismissProcessDialog();
                return;
            }
        }else if(isonepic){
            if(collageOperationView.getSelectdiysticker().getUri()!=bguri){
                dismissProcessDialog();
                return;
            }
        }else  if(collageOperationView.getSelectedLayout().getSelectedImageLayout().getOriImageUri()!=bguri){
            dismissProcessDialog();
            return;
        }


        Bitmap bitmap = null;
        if(isonepic){
            bitmap =collageOperationView.getSelectdiysticker().getBitmap();
        }else if(!isdiy){
            if(all){
                for(BitmapItem bitmapItem : collageOperationView.getBitmaps()){
                    if(bitmapItem.getUri()==bguri){
                        bitmap = bitmapItem.getBitmap();
                        break;
                    }
                }
            }else if(getselectlayout()!=null){
                bitmap = getselectlayout().getmBitmap();
            }
        }
        if(bitmap==null){
            return;
        }

        try {
            // The blur gets a mutable copy, so the bitmap held by the sticker or layout is never
            // handed to it.
            bitmap = bitmap.copy(bitmap.getConfig(),true);
            bitmap = BitmapBlur.blur(bitmap,-1,200);
            collageOperationView.setBlurBackground(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The dialog is closed even if the blur throws.
            dismissProcessDialog();
        }
    }

    /**
     * Returns null when there is no operation view. Otherwise it crops first and then mirrors.
     * Flip and mirror together scale by (-1, -1), which is a 180-degree turn. Mirror alone scales
     * by (-1, 1), a left-right swap.
     */
    public Bitmap getOnepiccropandflip(Bitmap b){
        if(collageOperationView==null){
            return null;
        }
        ShadowStickerView diyftsv = collageOperationView.getSelectdiysticker();
        if(diyftsv.getCallback()!=null&&diyftsv.getCallback().getCropRect()!=null){
            b = CropImageView.cropBitmap(b, getApplicationContext(),diyftsv.getCallback().getCropPath(),diyftsv.getCallback().getCropRect());
        }
        if(mirror||flip){
            Matrix matrix = new Matrix();
            if (flip && mirror) {
                matrix.postScale(-1, -1);
            }else if(flip){
                matrix.postScale(1, -1);
            }else if(mirror){
                matrix.postScale(-1, 1);
            }
            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
        }

        return b;
    }

    /**
     * The bitmap comes back unchanged when the item is null or has no filter.
     */
    public Bitmap getfilterbit(Bitmap b,BitmapItem bitmapItem){
        if(bitmapItem!=null&&bitmapItem.getFilter()!=null){
            GPUImage g = new GPUImage(getApplicationContext());
            g.setImage(b);
            g.setFilter(bitmapItem.getFilter());
            b = g.getBitmapWithFilterApplied();
        }
        return b;
    }

    /**
     * Filters the photos one at a time. Each step reloads a photo and filters it, then posts the
     * next index to the handler. When index reaches the list size, the chain ends in
     * changefilterblurbc, which is where the progress dialog gets dismissed.
     */
    private void adjustAllFilter(final int progress, final List<CollageLayoutView> imageLayoutList, final int index, final boolean all, final FilterType type) {
        final GPUImageFilterGroup group = new GPUImageFilterGroup();
        // The cast needs createFilterForType to return a group for this type, or it throws
        // ClassCastException. The filters are moved into a fresh group so each call carries its
        // own intensity.
        GPUImageFilterGroup glFilterItemClone = (GPUImageFilterGroup)GPUFilterFactory.createFilterForType(this, type);
        for (GPUImageFilter gpuImageFilter : glFilterItemClone.getFilters()) {
            gpuImageFilter.setIntensity(range(progress, 0, 1.0f), 3);
            group.addFilter(gpuImageFilter);
        }
        if (all) {
            if (imageLayoutList != null && index < imageLayoutList.size()) {
                final CollageLayoutView layout = imageLayoutList.get(index);
                if (layout == null)
                    return;
                int flag1;
                flag1 = layout.getBitwithuri().getCropSize();
                // Loads the original image from its Uri at the stored load size, so the filter
                // always starts from the unfiltered photo instead of stacking on the last result.
                BitmapLoader.cropBitmap(this, layout.getOriImageUri(), flag1, new BitmapCropCallback() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        GpuFilterHelper.applyFilter(bitmap, group, new OnPostFilteredListener() {
                            @Override
                            public void postFiltered(Bitmap bm) {
                                if (layout != null) {
                                    BitmapItem bitmapItem = (BitmapItem) layout.getBitwithuri();

                                    // The freshly loaded image has no crop or mirroring yet, so
                                    // they are applied again in this order: filter, crop,
                                    // horizontal flip, vertical flip.
                                    if(layout.getBitwithuri().getCropRect()!=null){
                                        bm = CropImageView.cropBitmap(bm, getApplicationContext(),bitmapItem.getCropPath(),bitmapItem.getCropRect());
                                    }
                                    if (layout.getMirrorH()) {
                                        bm=BitmapLoader2.mirrorHorizontal(bm);
                                    }
                                    if (layout.getMirrorV()) {
                                        bm=BitmapLoader2.mirrorVertical(bm);
                                    }
                                    layout.setBitmapWithMatrix(bm, layout.getDisplayMatrix(), 1.0F, 4.0F);
                                    bitmapItem.setBitmap(AdjustFilterActivity.filterResult);
                                }
                                // The shared static result is cleared after every photo so the
                                // next photo does not pick up this one's value.
                                AdjustFilterActivity.filterResult = null;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        adjustAllFilter(progress, imageLayoutList, index + 1, all, type);
                                    }
                                }, 4);
                            }
                        });
                    }
                });
            }else{
                // The last photo is done, so the blurred background is refreshed from the filtered
                // images.
                changefilterblurbc(all,gpuFilterRes.getFilterType(),progress);
            }
        } else {
            final CollageLayoutView layout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
            if (layout == null)
                return;
            final int flag1;
            flag1 = layout.getBitwithuri().getCropSize();
            BitmapLoader.cropBitmap(this, layout.getOriImageUri(), flag1, new BitmapCropCallback() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    GpuFilterHelper.applyFilter(bitmap, group, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap bitmap) {
                            layout.getmBitmap();
                            layout.setImageBitmap(null);

                            if(layout.getBitwithuri().getCropRect()!=null){
                                bitmap = CropImageView.cropBitmap(bitmap, getApplicationContext(), null, layout.getBitwithuri().getCropRect());
                            }
                            layout.setBitmapWithMatrix(bitmap,layout.getDisplayMatrix());
                            changefilterblurbc(all,gpuFilterRes.getFilterType(),progress);

                        }
                    });
                }
            });
        }
    }


    /**
     * If the work came from a draft, it is saved back to drafts and the screen closes. If nothing
     * was edited, the screen exits with no dialog. Otherwise the exit dialog depends on
     * AppConfig.appName.
     */
    protected void dialogCancel() {
        //from draft
        if (mFromDraft) {
            mUserClick = true;
            saveHistory(collageOperationView.getResultBitmap());
            saveDraft();
            ToastUtils.show(getString(R.string.draft_save_to_draft));
            finish();
            return;
        }
        if (!isEdited) {
            startchoosepic(true);
            mUserClick = true;
            return;
        }
        if(AppConfig.appName.equals(AppConfig.fotoCollageName)){
            final ExitDialog exitDialog = new ExitDialog(this);
            exitDialog.show();
            exitDialog.setOkButton(R.string.dialog_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When leaving without saving, a temporary draft is removed from the saved
                    // list.
                    if (mIsTempDraft && AppConfig.appName.equals(AppConfig.fotoCollageName))
                        clickTempDraft();
                    mUserClick = true;
                    // These brush fields are static and outlive this activity, so they are cleared
                    // to keep the next editor from reusing old strokes.
                    mBitmap = null;
                    Tem_BrushActivity_diy.brushPathList=null;
                    Tem_BrushActivity_diy.oldBrushSticker = null;
                    Tem_BrushActivity_diy.brushPathList=null;
                    Tem_BrushActivity_diy.oldBrushSticker = null;
                    setResult(RESULT_CANCELED);
                    startchoosepic(true);
                    exitDialog.dismiss();
                    // The interstitial is shown only in non-debug builds for users without a
                    // purchase.
                    if (!AppConfig.isDebug && !ProStatus.isPurchased(AppConfig.applicationContext)) {
                        if (AppConfig.isTablet) {
                            if(AdHelper.instance != null)
                                AdHelper.instance.showInterstitial(GoogleInterstitial.interstitialAd);
                        } else {
                            if(GoogleInterstitial.interstitialAd != null)
                                GoogleInterstitial.interstitialAd.show();
                        }
                    }
                }
            });
            exitDialog.setSaveButton(R.string.draft_save_to_draft, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBitmap = null;
                    Tem_BrushActivity_diy.brushPathList=null;
                    Tem_BrushActivity_diy.oldBrushSticker = null;
                    Tem_BrushActivity_diy.brushPathList=null;
                    Tem_BrushActivity_diy.oldBrushSticker = null;
                    mUserClick = true;
                    saveHistory(collageOperationView.getResultBitmap());
                    saveDraft();
                    Intent intent = new Intent();
                    try {
                        intent.setClass(TemplateCollageActivity.this, Class.forName("com.dalvanix.piccollagemaker.NewHomeActivity"));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The "draft" extra tells the target screen to open on the drafts.
                    intent.putExtra("draft", true);
                    mUserClick = true;
                    startActivity(intent);
                    exitDialog.dismiss();
                    finish();
                }
            });
            exitDialog.setCancelButton(R.string.dialog_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });
        }else{
            final ConfirmDialog exitDialog = new ConfirmDialog(this);
            exitDialog.show();
            exitDialog.setPositiveButton(R.string.dialog_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBitmap = null;
                    Tem_BrushActivity_diy.brushPathList=null;
                    Tem_BrushActivity_diy.oldBrushSticker = null;
                    Tem_BrushActivity_diy.brushPathList=null;
                    Tem_BrushActivity_diy.oldBrushSticker = null;
                    setResult(RESULT_CANCELED);
                    startchoosepic(true);
                    exitDialog.dismiss();
                    if (!AppConfig.isDebug && !ProStatus.isPurchased(AppConfig.applicationContext)) {
                        if (AppConfig.isTablet) {
                            if(AdHelper.instance != null)
                                AdHelper.instance.showInterstitial(GoogleInterstitial.interstitialAd);
                        } else {
                            if(GoogleInterstitial.interstitialAd != null)
                                GoogleInterstitial.interstitialAd.show();
                        }
                    }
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

    /**
     * Removes the entry whose id matches mDraft from the draft file. If the file cannot be parsed
     * or yields null, an empty list is written back.
     */
    private void clickTempDraft() {
        String path = ResourceLoaderBase.getStorageDir("/.draft").getPath() + "/draft.json";
        String json = AppConfig.readTextFile(path);
        List<DraftBean> beanList;
        try {
            beanList = new Gson().fromJson(json, new TypeToken<List<DraftBean>>() {
            }.getType());
        } catch (Exception e) {
            beanList = new ArrayList<>();
        }
        if (beanList == null) {
            beanList = new ArrayList<>();
        }
        for (DraftBean draftBean : beanList) {
            if (draftBean.getId().equals(mDraft.getId())) {
                // Breaking right after the remove keeps the for-each from touching the changed
                // list, which would throw ConcurrentModificationException.
                beanList.remove(draftBean);
                break;
            }
        }
        AppConfig.writeTextFile(path, new Gson().toJson(beanList));
    }

    /**
     * Remembers the chosen template per photo count, in the preferences file named by localvalue.
     * For example, 3 photos with template 5 stores key "3" = 5. Nothing is stored in diy or
     * one-photo mode.
     */
    private void setlocalvalue() {
        if(!isdiy&&!isonepic){
            SharedPreferences sharedPreferences = this.getSharedPreferences(localvalue,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(String.valueOf(uriList.size()), templateNumber);
            editor.commit();

        }
    }

    /**
     * Returns -1 when nothing has been stored for this photo count. A null list reads key "0".
     */
    private int getlocalvalue() {
        SharedPreferences sharedPreferences = this.getSharedPreferences(localvalue,
                Context.MODE_PRIVATE);
        return sharedPreferences.getInt(uriList == null ? "0" : String.valueOf(uriList.size()),  -1);
    }

    /**
     * Default template number for each photo count. A null list and every count not listed (0, 1,
     * 13 to 16, and above 19) give 0.
     */
    private int getdefultnum() {
        if(uriList == null)
            return 0;
        int size = uriList.size();
        switch (size) {
            case 2:
                return 26;
            case 3:
                return 23;
            case 4:
                return 21;
            case 5:
                return 21;
            case 6:
                return 13;
            case 7:
                return 12;
            case 8:
                return 7;
            case 9:
                return 8;
            case 10:
                return 5;
            case 11:
                return 6;
            case 12:
                return 1;
            default:
                switch (size) {
                    case 17:
                        return 7;
                    case 18:
                        return 1;
                    case 19:
                        return 4;
                    default:
                        return 0;
                }
        }
    }

    /**
     * In square-camera mode the screen just finishes, and the template choice is not saved. With
     * value true, the template choice is saved before exiting.
     */
    private void startchoosepic(boolean value) {
        if (isInSquareCamera) {
            Intent intent = new Intent();
            intent.setAction("insquare_index");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            finish();
            return;
        }
        if(value){
            setlocalvalue();
        }
        AppConfig.getHelper().log("[Edit] Exit GalleryActivity");
        mUserClick = true;
        this.finish();
    }


    public void toFeedback(Activity activity) {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("application/octet-stream");
            String email[];
            if (AppConfig.appName.equals("YouCollage")) {
                email = new String[]{"contact@brand-alpha.example"};
            } else {
                email = new String[]{"contact@brand-beta.example"};
            }
            String cc[] = {};
            i.putExtra(android.content.Intent.EXTRA_EMAIL, email);
            i.putExtra(android.content.Intent.EXTRA_CC, cc);
            if (AppConfig.appName.equals(AppConfig.collageMakerName)) {
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback to CollageMaker" + FotoCollageApplication.versionInfo);
            } else if (AppConfig.appName.equals(AppConfig.fotoCollageName)) {
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback to FotoCollage" + FotoCollageApplication.versionInfo);
            } else if (AppConfig.appName.equals(AppConfig.inSquareName)) {
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback to InSquare" + FotoCollageApplication.versionInfo);
            } else if (AppConfig.appName.equals(AppConfig.photoEditorName)) {
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback to PhotoEditor" + FotoCollageApplication.versionInfo);
            } else if (AppConfig.appName.equals("YouCollage")) {
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback to YouCollage" + FotoCollageApplication.versionInfo);
            }

            i.putExtra(android.content.Intent.EXTRA_TEXT, "");
            // The crash log is shared through a FileProvider whose authority is the package name.
            // getUriForFile throws if that provider does not cover the path, and the catch below
            // absorbs it.
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/rmImage/log/crash.log");

            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), file);
            i.putExtra(Intent.EXTRA_STREAM, uri);
            mUserClick = true;
            // Request code 1033 marks the feedback result.
            startActivityForResult(Intent.createChooser(i, "Choose Email Client"), 1033);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCropDialog() {
        mPopIsShow = true;
        View   rootView=   ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // The popup and its click listeners are built only once. Later calls only show the
        // existing popup again.
        if (mCropPop == null) {
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = (int)(AppConfig.density*60.0F);
            mCropPop = new PopupWindow(width, height);

            View inflate = View.inflate(this, R.layout.crop_pop_layout, null);
            ImageView crop = (ImageView) inflate.findViewById(R.id.pop_crop);
            ImageView shapeCrop = (ImageView) inflate.findViewById(R.id.pop_shape_crop);
            ImageView mirror = (ImageView) inflate.findViewById(R.id.pop_mirror);
            ImageView flip = (ImageView) inflate.findViewById(R.id.pop_flip);
            mCropPop.setContentView(inflate);
            // Not focusable and not outside-touchable, so touches outside the popup still reach
            // the activity underneath.
            mCropPop.setOutsideTouchable(false);
            mCropPop.setFocusable(false);

            mCropPop.setBackgroundDrawable(getResources().getDrawable( R.color.transparent));
            mCropPop.setAnimationStyle(R.style.bottom_popwin_anim_style);

            // The y offset lifts the popup above the bottom menu plus the navigation bar. Its
            // height is 60dp in pixels, for example 180px at density 3.
            mCropPop.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, bottommenu.getHeight() + getNavigationBarHeight());
            crop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setFirebase("Crop Crop");
                    hideCropPop();

                    croppic(false);
                }
            });
            shapeCrop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setFirebase("Crop Shape");
                    hideCropPop();

                    croppic(true);
                    DiyType = NewCutoutActivity.DIY.ONEPIC;
                }
            });
            mirror.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFirebase("Mirror");
                    // The qualified names are required because the local ImageViews named mirror
                    // and flip shadow these boolean fields.
                    TemplateCollageActivity.this.mirror = !TemplateCollageActivity.this.mirror;
                    selectstickerchange(true);
                }
            });
            flip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFirebase("Flip");
                    TemplateCollageActivity.this.flip = !TemplateCollageActivity.this.flip;
                    selectstickerchange(false);
                }
            });
        }  else {
            mCropPop.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, bottommenu.getHeight() + getNavigationBarHeight());
            Logger.log( "bottommenu.getHeight() + getNavigationBarHeight()  " + (bottommenu.getHeight() + getNavigationBarHeight()));
        }

        bottomBarView.onPopupShow();
    }

    private void hideCropPop() {
        mPopIsShow = false;
        // The bottom bar is told about the dismiss only when a popup exists, but mPopIsShow is
        // cleared in every case.
        if (mCropPop != null) {
            mCropPop.dismiss();
            bottomBarView.onPopupDismiss();
        }
    }


    private int getNavigationBarHeight() {
        return DensityUtil.getNavigationBarHeight(this);
    }


    @Subscribe
    public void onEventMainThread(Map<String, Object> map) {
        // Events without a "type" entry are ignored.
        String msg = (String) map.get("type");
        if (msg == null) return;
        if (msg.equals("AddStickerFinish")) {
            boolean flag = (Boolean) map.get("value");
            // Only a true value re-renders the selected bitmap.
            if (flag == true) {
                changeselbit(true);
            }
        } else if (msg.equals("AddFilterFinish")) {
            changeOnepicFilter();
        } else if (msg.equals("refresh_text_bit")) {
            final StickerTextView view = (StickerTextView) map.get("text_sticker_view");
            //把之前的删掉
            List<StickerEntry> stickers = collageOperationView.getSurfaceView().getStickers();
            // Walks backwards so that removing an entry does not shift the indices still to be
            // visited. Entries tagged "fordiy" are skipped before the cast to TextStickerView. The
            // match is by reference to the same StickerTextView instance.
            for (int i = stickers.size() - 1; i >= 0; i--) {
                if (!"fordiy".equals(stickers.get(i).getSticker().tag)) {
                    if (view == ((TextStickerView) stickers.get(i).getSticker()).textView) {
                        stickers.remove(i);
                        Logger.log(" i  = " + i);
                    }
                }
            }
            Logger.log( "view.getText() = " + view.getText().toString());
            // With empty text the old sticker is still removed above, so clearing the text deletes
            // the sticker from the collage.
            if (!TextUtils.isEmpty(view.getText().toString())) {
                try{
                    addTextStick(view);
                }catch (Exception e) {
                    Logger.error(e);
                }
            }


        } else if (msg.equals("updateMaterial")) {
            BannerType type = (BannerType) map.get("value");
            if (type == BannerType.Bg) {
                if (bgView != null) bgView.refreshPages();
            } else if (type == BannerType.Sticker) {
                if (stickerView != null) stickerView.reload();
            } else if (type == BannerType.Pattern) {
                // The shared pattern banner list is reloaded even when no pattern view exists yet.
                PatternBannerManager.loadBanners(AppConfig.applicationContext);
                if (patternView != null)
                    patternView.reload();
            } else if (type == BannerType.Font) {
                // Fonts are reloaded before the text view refreshes its list.
                FontManager.reset();
                if (instaTextView != null) instaTextView.refreshFonts();
            }

        } else if (msg.equals("skipMaterial")) {
            BannerType type = (BannerType) map.get("value");
            String icon = (String) map.get("icon");
            if (type == BannerType.Bg) {
                if (bgView != null) bgView.selectTabByIcon(icon);
            } else if (type == BannerType.Sticker) {
                if (stickerView != null) stickerView.selectTabByIcon(icon);
            } else if (type == BannerType.Pattern) {
                PatternBannerManager.loadBanners(AppConfig.applicationContext);
                if (patternView != null) patternView.selectBanner(icon);
            } else if (type == BannerType.Font) {
            }
        }
    }

 private void addTextStick(StickerTextView view){


     int w = (int) view.getWidth() ;
     int h = (int) view.getHeight();
     // Renders the text view at 0.8 scale onto a full-size bitmap, then keeps only the scaled
     // top-left area. For a 200x100 view that is a 160x80 crop, and the +0.5f rounds to the
     // nearest pixel. A zero width or height makes createBitmap throw, and the caller's try block
     // logs it, so no sticker is added.
     Bitmap eb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
     Canvas c = new Canvas(eb);

     Matrix matrix = new Matrix();
     matrix.setScale(0.8f, 0.8f);
     c.setMatrix(matrix);
     view.draw(c);
     int cw = (int) (w * 0.8f + 0.5f);
     int ch = (int) (h * 0.8f + 0.5f);
     Bitmap  b = Bitmap.createBitmap(eb, 0, 0, cw, ch);
     eb.recycle();
     RectF rectf = view.getRect();

     collageOperationView.addSticker(b, rectf.centerX(), rectf.centerY(), false, 1, "text_sticker",view);

 }

    public void updateAdjust() {
        if(collageOperationView==null )return;
        // Any adjustment marks the save state as edited.
        getSaveClickBean().setEdited(true);
        // Padding and margin are reapplied on every call. Layouts that report no padding get -1f
        // instead of the stored padding.
        if (!collageOperationView.getPuzzle().getLayoutInfo().isPaddingClosed()) {
            collageOperationView.setAllpadding2(collageOperationView.getPaddingLayout());
            collageOperationView.setMarginLayout(collageOperationView.getMarginLayout(),  false);
        } else {
            collageOperationView.setAllpadding2(-1f);
            collageOperationView.setMarginLayout(collageOperationView.getMarginLayout(),  false);
        }

        // A round of zero is left as it is. Layouts that report no round get the near-zero value
        // instead of the stored round.
        if (collageOperationView.getLayoutRound() != 0) {
            if (!collageOperationView.getPuzzle().getLayoutInfo().isRoundClosed())
                collageOperationView.setLayoutRound(collageOperationView.getLayoutRound());
            else
                collageOperationView.setLayoutRound(0.0009f);// near-zero, non-zero round value
        }
    }

    private void initQuickButton() {
        mQuickButtonLayout = (LinearLayout) findViewById(R.id.quick_button_layout);
        mButtonQuickLeft = (ImageView) findViewById(R.id.button_quick_left);
        mButtonQuickRight = (ImageView) findViewById(R.id.button_quick_right);
        mButtonQuickTop = (ImageView) findViewById(R.id.button_quick_top);
        mButtonQuickBottom = (ImageView) findViewById(R.id.button_quick_bottom);
        mButtonQuickCenter = (ImageView) findViewById(R.id.button_quick_center);
        mButtonQuickFill = (ImageView) findViewById(R.id.button_quick_fill);
        mButtonQuickLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each quick action records its code in mLastQuickType and clears the moved flag,
                // so the flag reflects only dragging done after the last quick action.
                CollageSizeUtils.alignToStart(collageOperationView);
                mLastQuickType = 53;
                setStickerMoved(false);
            }
        });
        mButtonQuickRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollageSizeUtils.alignToEnd(collageOperationView);
                mLastQuickType = 54;
                setStickerMoved(false);
            }
        });
        mButtonQuickTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollageSizeUtils.alignToStart(collageOperationView);
                mLastQuickType = 55;
                setStickerMoved(false);
            }
        });
        mButtonQuickBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollageSizeUtils.alignToEnd(collageOperationView);
                mLastQuickType = 57;
                setStickerMoved(false);
            }
        });
        mButtonQuickCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fit swaps to showing the fill button, and fill swaps back to the center button,
                // so only one of the two is visible at a time.
                CollageSizeUtils.fit(collageOperationView);
                setQuickCenterVisibility(false);
                mLastQuickType = 58;
                setStickerMoved(false);
            }
        });
        mButtonQuickFill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollageSizeUtils.fill(collageOperationView);
                setQuickCenterVisibility(true);
                mLastQuickType = 59;
                setStickerMoved(false);
            }
        });
    }

    private void showQuickButtonLayout() {
        // The early return keeps a repeated call from restarting the fade. Alpha is set to 0
        // before the view becomes visible so that it fades in rather than appearing at full
        // opacity.
        if (mQuickButtonLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        mQuickButtonLayout.setAlpha(0F);
        mQuickButtonLayout.setVisibility(View.VISIBLE);
        ViewCompat.animate(mQuickButtonLayout)
                .alpha(1F);
    }

    private void hiddenQuickButtonLayout() {
        if (mQuickButtonLayout.getVisibility() == View.INVISIBLE) {
            return;
        }
        // The view turns INVISIBLE only after the fade ends. INVISIBLE keeps the layout space it
        // occupies.
        ViewCompat.animate(mQuickButtonLayout)
                .alpha(0F)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mQuickButtonLayout.setVisibility(View.INVISIBLE);
                    }
                });
    }


    private void setQuickButtonVisibility() {

        // Posted so the measured sizes are read after layout. The view's aspect ratio is compared
        // with the first DIY sticker bitmap's. For example, a 1080x1080 view (1.0) against an
        // 800x1200 bitmap (0.67) gives type 1, which shows left/right and hides top/bottom. A
        // taller bitmap ratio gives type 2, the reverse.
        collageOperationView.post(new Runnable() {
            @Override
            public void run() {
                int type = 1;

                try {
                    Bitmap firstStickerBitmap = collageOperationView.getSurfaceView().getDiyStickers().get(0).getSticker().getBitmap();
                    if ((float) collageOperationView.getMeasuredWidth() / collageOperationView.getMeasuredHeight() >= (float) firstStickerBitmap.getWidth() / firstStickerBitmap.getHeight())
                        type = 1;
                    else
                        type = 2;

                    mButtonQuickLeft.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
                    mButtonQuickRight.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
                    mButtonQuickTop.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
                    mButtonQuickBottom.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void setQuickCenterVisibility(boolean visibility) {
        mButtonQuickCenter.setVisibility(visibility ? View.VISIBLE : View.GONE);
        mButtonQuickFill.setVisibility(visibility ? View.GONE : View.VISIBLE);
    }

     private void setStickerMoved(boolean isMoved) {
         collageOperationView.getSurfaceView().getImageTransformPanel().moved = isMoved;
     }

     private boolean isStickerMoved() {
        return collageOperationView.getSurfaceView().getImageTransformPanel().moved;
     }

    public String getKey(int adidx) {
        // Index 0 is the native banner key and index 1 is the adaptive one. DIY takes precedence
        // over one-pic. Any other index falls back to the plain edit banner key.
        switch (adidx) {
            case 0:
                return isdiy ? NetworkState.getInstance().getString("nativebanner_edit_diy")
                        : isonepic ?NetworkState.getInstance().getString("nativebanner_edit_onepic")
                        : NetworkState.getInstance().getString("nativebanner_edit");
            case 1:
                return isdiy ? NetworkState.getInstance().getString("editBannerkey_diy")
                        : isonepic ?NetworkState.getInstance().getString("editBannerKey_onepic")
                        : NetworkState.getInstance().getString("editBannerkey");
            default:
                return NetworkState.getInstance().getString("editBannerkey");
        }
    }

    private void initAd() {
        // Default margins: 45dp header, 60dp bottom (90px and 120px at density 2). The header
        // grows to 100dp only when a banner ad is requested.
        headHeight = AppConfig.dpToPx(45.0F);
        bottomHeight = AppConfig.dpToPx(60.0F);
        collageOperationView.getSurfaceView().setIsCollage(isCollage);
        // Small screens never load a banner and keep the 45dp header.
        if (AppConfig.isSmallScreen()) {
            adParent.setVisibility(View.GONE);
        } else if (!ProStatus.isPro(AppConfig.applicationContext) && !AppConfig.isDebug && !isdiy) {
            headHeight = AppConfig.dpToPx(100.0F);
            Map<String,String> keyMap=new HashMap<>();
            keyMap.put("GoogleNative",getKey(0));
            keyMap.put("GoogleAdaptive",getKey(1));
            adBannerutil = new AdBannerUtil(TemplateCollageActivity.this, keyMap);
            adBannerutil.setLoadCallback(new AdBannerUtil.LoadCallback() {
                @Override
                public void loaded(View adView) {
                    Logger.log ( "loaded 加载");
                    addView(adView);
                }

                @Override
                public void loadError() {
                    hideAd();
                }
            });
            adBannerutil.loadAd();
        } else {
            // This branch covers pro users, debug builds and DIY mode: no ad area and no pro
            // button.
            adParent.setVisibility(View.GONE);
            btn_template_pro.setVisibility(View.GONE);
        }
        // DIY mode drops both margins to zero after the ad decision, which overrides any header
        // height set above.
        if (isdiy) {
            headHeight = 0;
            bottomHeight = 0;
        }
        collageLl.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams collageParams = (RelativeLayout.LayoutParams) collageLl.getLayoutParams();
        collageParams.setMargins(0, headHeight, 0, bottomHeight);
        collageLl.setLayoutParams(collageParams);
    }

    private void addView(View view2) {
        if (view2 != null) {
            adView.removeAllViews();
            adView.addView(view2);
            // The ad is inserted, but its parent stays hidden while any of these panels is
            // visible.
            if((stickerparent != null && stickerparent.getVisibility() ==View.VISIBLE)||
                    (bottomparent != null && bottomparent.getVisibility() ==View.VISIBLE)||
                    (patternparent != null && patternparent.getVisibility() ==View.VISIBLE)||
                    (frameparent != null && frameparent.getVisibility() ==View.VISIBLE)) {
                return;
            }
            adParent.setVisibility(View.VISIBLE);
        }

    }

    private void hideAd() {
        adParent.setVisibility(View.GONE);
    }



    private void initEditBackToGalleryAd() {

        // The unit id depends on the app name, then on one-pic versus DIY versus collage, then on
        // isLandscape.
        AdMobHelper.loadBackAd(this,
                AppConfig.appName.equals(AppConfig.collageMakerName)?"ca-app-pub-0000000000000000~0000000000":NetworkState.getInstance().getString("Appkey"),
                AppConfig.appName.equals(AppConfig.collageMakerName)?
                        (isonepic ? (AppConfig.isLandscape?"ca-app-pub-0000000000000000/0000000000":"ca-app-pub-0000000000000000/0000000000")
                                : (isdiy?(AppConfig.isLandscape?"ca-app-pub-0000000000000000/0000000000":"ca-app-pub-0000000000000000/0000000000")
                                :(AppConfig.isLandscape?"ca-app-pub-0000000000000000/0000000000":"ca-app-pub-0000000000000000/0000000000"))):
                        AppConfig.appName.equals(AppConfig.photoEditorName)?"ca-app-pub-0000000000000000/0000000000":
                        AppConfig.appName.equals(AppConfig.inSquareName)?
                                (isonepic? "ca-app-pub-0000000000000000/0000000000": "ca-app-pub-0000000000000000/0000000000" )
                                :(isonepic ? (AppConfig.isLandscape?NetworkState.getInstance().getString("Developing_OnePic_Back"):NetworkState.getInstance().getString("OnePic_Back"))
                                :(isdiy?(AppConfig.isLandscape?NetworkState.getInstance().getString("Developing_Diy_Back"):NetworkState.getInstance().getString("Diy_Back"))
                                :(AppConfig.isLandscape?NetworkState.getInstance().getString("Developing_Collage_Back"):NetworkState.getInstance().getString("Collage_Back"))))
               );



    }

    private void initFacebookInterstitialBack() {
        // backAd is a static shared instance. It is created once, but a load is started on every
        // call, with the id chosen by mode.
        if(com.example.ad.InterstitialAd.backAd==null) {
            com.example.ad.InterstitialAd.backAd = new com.example.ad.InterstitialAd();
        }
        if(isonepic){
            com.example.ad.InterstitialAd.backAd.load("000000000000000_0000000000000000");
        }else if(isdiy){
            com.example.ad.InterstitialAd.backAd.load("000000000000000_0000000000000000");
        }else{
            com.example.ad.InterstitialAd.backAd.load("000000000000000_0000000000000000");
        }
    }

    private  void initFacebookInterstitialSave() {
        // saveAd is created and loaded only on the first call. Later calls do nothing.
        if(com.example.ad.InterstitialAd.saveAd==null) {
            com.example.ad.InterstitialAd.saveAd = new com.example.ad.InterstitialAd ();
            com.example.ad.InterstitialAd.saveAd.load("000000000000000_0000000000000000");
        }
    }

    private void initSaveAd() {

        // The app name decides whether the app key comes from NetworkState or from the fixed
        // value.
        String key1 = !AppConfig.appName.equals(AppConfig.collageMakerName)?NetworkState.getInstance().getString("Appkey"):"ca-app-pub-0000000000000000~0000000000";
        String key2 = (AppConfig.appName.equals(AppConfig.collageMakerName))?"ca-app-pub-0000000000000000/0000000000":
                (AppConfig.appName.equals(AppConfig.fotoCollageName))?(AppConfig.isLandscape?NetworkState.getInstance().getString("Save_Developing_chaping"):NetworkState.getInstance().getString("Save_chaping"))
                        :NetworkState.getInstance().getString("Save_chaping");
        Logger.log ("初始化 "+key2);
        AdMobHelper.loadSaveAd(this, key1, key2);


    }

    private void initFrameLayoutIcon(){
        for (int i = 0; i < frameList.size(); i++) {
            frameList.get(i).getLayoutBannerOnline();
        }
    }

    public void showViewPager(BannerType type) {
        // The top bar is hidden for every type, even when the matching panel is null or no branch
        // matches.
        square_top_bar.setVisibility(View.INVISIBLE);
        if (type == BannerType.Frame) {
            // Each panel may be null, so a missing one is skipped.
            if (framerlayout != null) {
                framerlayout.showPager();
            }
        } else if (type == BannerType.Bg) {
            if (bgView != null) {
                bgView.showPager();
            }
        } else if (type == BannerType.Sticker) {//贴图
          if(stickerView!=null){
              stickerView.showPager();
          }
        } else if (type == BannerType.Pattern) {//图案
           if(patternView!=null){
               patternView.fadeInPager();
           }
        }
    }

    @Override
    public void onBackStackChanged() {

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Maps a 0–100 percentage linearly onto start..end, e.g. 50 with start 0 and end 2 gives 1.0.
     * Values outside 0–100 are not clamped and extrapolate past the ends.
     */
    protected float range(final int percentage, final float start, final float end) {
        return (end - start) * percentage / 100.0f + start;
    }

    public class AdjustClickListner implements AdjustBarCallbacks.OnAdjustClickListener {
        @Override
        public void onClick(int index, AdjustItem adjustItem) {
            AdjustClick(index,adjustItem);
        }

    }

}
