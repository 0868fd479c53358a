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
import midatix.github.com.base_libs.view.adjustbar.AdjustLayout;
import midatix.github.com.base_libs.view.helper.RCRelativeLayout;
import midatix.github.com.base_libs.view.scrollview.NoScrollViewPager;
import midatix.github.com.base_libs.view.tipsview.TipsView;
import midatix.github.com.diy_sticker.NewCutoutActivity;
import midatix.github.com.diy_sticker.NewDiystickerActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.example.ad.AdBannerUtil;
import com.example.ad.AdManager;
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
import com.dalvanix.module_collage.model.puzzle.PuzzleLayout;
import com.dalvanix.module_collage.settings.CollageSettings;
import com.dalvanix.module_collage.view.AdjustBarView;
import com.dalvanix.module_collage.view.CollageIconView;
import com.dalvanix.module_collage.view.SelectPositionView;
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
import com.dalvanix.textsticker.instatetext.manager.font.FontManager;
import com.dalvanix.textsticker.instatetext.textview.InstaTextView;
import com.util.log.Logger;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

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
    public static boolean sNeedSaveImage = true;

    private final int tobrush = 1111;
    Bitmap seektouchback;
    public Bitmap blurBit;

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
    private AdjustLayout adjustFilterLayout;
    private AdjustLayout adjustPatternLayout;

    public boolean isAnimation;
    public boolean isCollage;
    public boolean isShowSingleBar;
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
    public static int SIZE_PICK_IMAGE = 6;
    public static int SIZE_PICK_fordiy = 7;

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
    SelectPositionView.OnSelectPositionListener onSelectPositionListener;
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
    private boolean mUserClick;
    /**
     * 400 is the initial value of both user fields, so a value still at 400 means no user
     * favourite scale or background colour has been set.
     */
    private int mUserScalePos = 400;
    private int mUserBgColorIndex = 400;

    private LinearLayout mQuickButtonLayout;
    private ImageView mButtonQuickBottom;
    private ImageView mButtonQuickCenter;
    private ImageView mButtonQuickFill;
    private ImageView mButtonQuickLeft;
    private ImageView mButtonQuickRight;
    private ImageView mButtonQuickTop;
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

    private int sys_img_quality = 2048;
    private boolean isCreate = true;
    private String templateName = "";
    private int MaxShowWidth = 0;
    private int MaxShowHeight = 0;
    private int bordertype = 0;
    private boolean isEdited = false;
    private boolean canClickDiyEditor = true;
    private boolean listshow = false;
    private boolean isShowShadow = true;
    boolean mirror = false;
    boolean flip = false;
    private String CLICK_OPTIONS = "Click Options";
    private String NEW_BACKGROUND = "Background New";
    private String CLICK_TOOL_BAR = "Click ToolBar";
    private Boolean addStascker = false;
    private String clicktag = "color";
    private int clicktagpos = 0;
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
    private int framePageIndexTemp = -1;
    private int framePositionTemp = -1;
    private boolean isNoRatioMode = false;
    private int mDiySelectIndexTemp = -1;
    private boolean cangobrush = true;
    public int MaxAlpha = 255;
    boolean flag = false;
    private boolean frameFlag = false;
    int scalepos = 0;
    int oldcolor = 0;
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
            NoScrollViewPager.scrollEnabled = false;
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
        FontManager.getInstance().load();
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
            AppConfig.screenWidth = ScreenUtils.getWidth(AppConfig.applicationContext);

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
            AppConfig.currentPhotoPath = ResourceLoaderBase.getDraftFile("/.draft" + dirName).getPath();// 一般进入初始化一个新的相对于草稿的路径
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
        for (int n = 0; n < historyDataBean.uris.size(); n++) {
            Uri uri = Uri.parse(historyDataBean.uris.get(n));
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
        changesize(historyDataBean.scaleWidth, historyDataBean.scaleHeight);
        // The tracking tag grows from "tongji" to "tongjicollage".
        tongji = tongji + "collage";
        Logger.log("uriList size = " + uriList.size());

        for (HistoryStickeBean historyStickeBean : historyDataBean.stickers) {
            // Hidden stickers are dropped on restore.
            if (historyStickeBean.isVisible()) {
                Matrix matrix = new Matrix();
                Matrix matrix2 = new Matrix();
                Matrix matrix3 = new Matrix();

                matrix.setValues(historyStickeBean.getMatrixValues());
                matrix2.setValues(historyStickeBean.getOriginalMatrixValues());
                matrix3.setValues(historyStickeBean.getDrawMatrixValues());
                // The argument order differs from how the matrices were filled: the draw matrix
                // comes first, then the current matrix, then the original.
                collageOperationView.addHistorySticker(matrix3, matrix, matrix2, historyStickeBean.imagePath, historyStickeBean.width, historyStickeBean.height);
            }
        }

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

}
