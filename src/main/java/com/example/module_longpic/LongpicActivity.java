/*
 * Builds a tall image by stacking the pictures chosen in the gallery, lets the user reorder, add
 * or remove them in a thumbnail grid, then edit the stacked result with mosaic strokes and arrow
 * stickers before handing it to the share screen. Touches on the stacked preview are routed
 * through dispatchTouchEvent, which maps screen points into the preview's content space to toggle
 * MyScrollView.intercept and show drag hints. Entering edit mode captures the preview into a
 * bitmap, possibly downscaled by scaleRatio, and derives a pixelated copy used as the mosaic
 * source. Later mosaic slices, stroke merges and sticker placement all convert between screen and
 * bitmap pixels through that same ratio. Ads, analytics and the back-confirmation dialog run
 * around this flow and are skipped for premium or debug builds.
 */
package com.example.module_longpic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.ArrowAnimUtils;
import midatix.github.com.base_libs.Utils.ToolbarAnimUtils;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.Utils.display.DensityUtil;
import midatix.github.com.base_libs.Utils.screen.NavBarUtils;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.dialog.common.ConfirmDialog;
import midatix.github.com.base_libs.network.NetworkState;
import midatix.github.com.base_libs.recycler.ItemClickListener;
import midatix.github.com.base_libs.callback.sticker.StickerCallback;
import midatix.github.com.base_libs.service.analytics.AnalyticsHelper;
import midatix.github.com.base_libs.sticker.ImageSticker;
import midatix.github.com.base_libs.sticker.MyStickerCanvasView;
import midatix.github.com.base_libs.sticker.StickerEntry;
import midatix.github.com.base_libs.sticker.StickerItem;

import com.debug.log.Logger;
import com.example.admanager.AdManager;
import com.example.module_adview_google.activity.AdHelper;
import com.example.module_adview_google.manager.GoogleAdManager;
import com.example.module_gallery.GalleryActivity;
import com.example.module_longpic.adapter.ThumbnailAdapter;
import com.example.module_longpic.callback.LoadCallback;
import com.example.module_longpic.pic.DrawLongPicView;
import com.example.module_longpic.pic.LongImageView;
import com.example.module_longpic.pic.LongPicView;
import com.example.module_longpic.view.BottomLongEditView;
import com.example.module_longpic.view.BottomMosaicArrowView;
import com.example.module_longpic.view.MyScrollView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalvanix.common.application.FotoCollageApplication;
import com.dalvanix.common.share.ShareActivity;
import com.dalvanix.common.utils.BitmapItem;
import com.dalvanix.common.widget.TextStickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LongpicActivity extends BaseActivity implements ItemClickListener, StickerCallback {
    /**
     * Set to true just before ShareActivity is started; it is static, so its value outlives this
     * activity instance.
     */
    public static boolean sharing;

    /**
     * Makes onStart hand the URIs to longPicView and show the progress dialog only once per
     * instance, not on every return to the foreground.
     */
    private boolean firstStart = true;

    /**
     * Holds the same list object that longPicView.getBitmaps() returns, so reordering it in the
     * drag callback must be mirrored with longPicView.swap to keep both orders equal.
     */
    private ArrayList<BitmapItem> pictureList;
    /**
     * Request code for the system image picker, matched again in onActivityResult.
     */
    private static int pickRequestCode = 1;
    private View testView;

    private ImageView brushBaseView;
    private View topLayout;
    private int topLayoutHeight;
    private View centerLayout;
    private RelativeLayout bottomBar;

    private LongImageView longImageEditView;
    private DrawLongPicView drawView;
    private View closeMenuButton;
    private ImageView mosaicButton;
    private ImageView eraseButton;
    private View arrowsRedButton;
    private View arrowsBlueButton;
    private View arrowsYellowButton;
    private View arrowsCloseButton;

    private View brushMenu;

    private View brushLayout;

    private View arrowsMenu;

    private BottomLongEditView bottomMenuView;

    private MyStickerCanvasView stickerCanvasView;
    private BottomMosaicArrowView brushMenuView;

    /**
     * Unedited copy of the capture taken when editing starts, later cut into slices for
     * drawView.setoldBitmap.
     */
    private Bitmap originalBitmap;
    /**
     * Full-size pixelated version of the capture; visible slices of it become the mosaic source.
     */
    private Bitmap blurredBitmap;
    /**
     * Preview capture produced by captureLongPic; null until editing starts and also left null
     * when the capture height is zero.
     */
    private Bitmap fullBitmap;
    /**
     * Slice of blurredBitmap matching the rows currently on screen, also used for its width when
     * merging strokes.
     */
    private Bitmap blurredCropBitmap;
    /**
     * Bitmap being edited; after editing starts it is the same object as fullBitmap, so strokes
     * merged into it also change fullBitmap.
     */
    private Bitmap longBitmap;
    private ArrayList<Uri> imageUris;


    private View bottomLayout;
    private View adParent;
    private RelativeLayout adContainer;
    private View confirmButton;
    private View shareButton;
    private View maskView;
    private ImageView topImageView;
    private TextView countText;
    private TextView selectText;
    private RecyclerView thumbnailRecycler;
    private ThumbnailAdapter thumbnailAdapter;
    private ItemTouchHelper itemTouchHelper;

    private AdManager adManager;

    private LongPicView longPicView;

    private MyScrollView scrollView;

    /**
     * Stays 0 unless a navigation bar is present, because it is only assigned where the root view
     * is padded for the status bar.
     */
    private int statusBarHeight;

    public ImageView alertDownView;
    public ImageView alertUpView;

    /**
     * Full physical display height from getRealMetrics, including system bars, used to find the
     * bottom strip that touch handling ignores.
     */
    private int screenHeight;
    /**
     * Read from the scroll view once the stacked images have loaded; until then it is 0, which the
     * mosaic action reports as a size error.
     */
    private int scrollViewHeight;

    private Handler handler = new Handler();
    /**
     * Drawing width for drawView, set when editing starts as screen width minus 25dp on each side.
     */
    private int viewWidth;
    private boolean pendingFlag = false;

    /**
     * Set when the edit action starts; shareLongPic then reuses the edited longBitmap instead of
     * drawing the preview again.
     */
    public boolean fromSelection;


    /**
     * Y of the last ACTION_DOWN, compared on move and up to tell a tap from a drag.
     */
    int touchStartY = 0;

    /**
     * True from finger down until the finger moves more than 5 px vertically; it decides whether
     * the drag hints are shown on release.
     */
    public boolean clickPending;

    /**
     * Index into the preview's hit rectangles and handle rectangles of the image last hit by a
     * release.
     */
    public int currentIndex;


    /**
     * Watches every touch before the views get it. A vertical move over 5 px marks the gesture as
     * a drag. On release outside the bottom 50dp strip (the strip still gets this handling only
     * when the user is premium and the debug flag is on), the point is mapped into longPicView
     * content space and each rectangle from getMkir is tested. A hit records currentIndex, shows
     * or hides the drag hints, and when the finger ended within 5 px of where it went down, flips
     * MyScrollView.intercept and marks the picture as edited. The event always continues to the
     * normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Logger.log("1");
            touchStartY = (int) ev.getY();
            clickPending = true;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Only the vertical distance counts; a purely horizontal move never cancels the
            // pending click.
            float diffY = ev.getY() - touchStartY;
            hideScrollAlert();
            if (Math.abs(diffY) > 5) {
                // 滑动过
                clickPending = false;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            Logger.log("2");
            boolean isPro = ProStatus.isPremium(getBaseContext());
            // Example: with density 3 and a 2400 px real height, releases below y = 2250 skip the
            // hit test here.
            if ((!isPro || !AppConfig.isDebug) && ev.getY() > screenHeight - AppConfig.density * 50) {
                return super.dispatchTouchEvent(ev);
            } else {

                // Converts window Y into preview coordinates by removing the top bar, a 5dp gap
                // and the status bar; the scroll offset is added in the test below. Example: y
                // 900, top bar 150, density 3, status bar 72 gives 663, and with scrollY 400 the
                // tested point is 1063.
                float bottomY = ev.getY() - (float) topLayoutHeight - AppConfig.density * 5 - (float) statusBarHeight;
                // If getMkir returns null, reading its length throws, and the catch below swallows
                // it so the touch still dispatches normally.
                RectF[] rects = longPicView.getMkir();

                try {
                    for (int i = 0; i < rects.length; i++) {
                        // The 25dp shift on X matches the side margin subtracted when viewWidth is
                        // computed in the edit action.
                        boolean result = rects[i].contains(ev.getX() - AppConfig.density * 25, bottomY + scrollView.getScrollY());

                        if (result) {

                            Logger.log("currentIndex  = " + currentIndex);
                            currentIndex = i;
                            // Hints are shown only while intercept is still true and the gesture
                            // was not a drag; they are placed before intercept is flipped below.
                            if (MyScrollView.intercept && clickPending) {
                                showScrollAlert();
                            } else {
                                hideScrollAlert();
                            }

                            int currentY = (int) ev.getY();
                            // Both branches do the same thing; together they accept a release
                            // within 5 px of the press, exact equality included, as a tap that
                            // toggles intercept.
                            if (currentY == touchStartY) {
                                MyScrollView.intercept = !MyScrollView.intercept;
                                hasEdited = true;
                                longPicView.invalidate();
                                Logger.log("3");
                            } else if (touchStartY - currentY <= 5 && touchStartY - currentY >= -5) {
                                MyScrollView.intercept = !MyScrollView.intercept;
                                hasEdited = true;
                                longPicView.invalidate();
                                Logger.log("3");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached by both the hit-test path and the non-release actions, so child views always see
        // the event.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Centres the two hint images on the handle rectangles of the image at currentIndex, shifted
     * up and left by 10dp, then starts their animations; currentIndex must be a valid index into
     * both handle arrays.
     */
    private void showScrollAlert() {
        alertDownView.setTranslationX(longPicView.downHandleRects[currentIndex].centerX() - AppConfig.density * 10);
        alertDownView.setTranslationY(longPicView.downHandleRects[currentIndex].centerY() - AppConfig.density * 10);
        alertUpView.setTranslationX(longPicView.upHandleRects[currentIndex].centerX() - AppConfig.density * 10);
        alertUpView.setTranslationY(longPicView.upHandleRects[currentIndex].centerY() - AppConfig.density * 10);
        alertDownView.setVisibility(View.VISIBLE);
        alertUpView.setVisibility(View.VISIBLE);
        ArrowAnimUtils.startBlink(alertDownView);
        ArrowAnimUtils.startBounce(alertUpView);
        Logger.log("ACTION_show show show");
    }

    /**
     * Sets up the window, takes a private copy of the gallery selection, wires the views and
     * schedules ads. With no selected images it shows a warning and returns to the gallery picker,
     * which also finishes this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_longpic);
        // Navigation bar color can only be set from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(Color.BLACK);
        }

        // With a navigation bar, the root is padded by the status bar height and that height is
        // stored for touch mapping; otherwise statusBarHeight keeps its 0 default.
        if (NavBarUtils.hasNavBar(this)) {
            findViewById(R.id.long_pic_rootview).setPadding(0, StatusBarUtils.getStatusBarHeight((Context) this), 0, 0);
            statusBarHeight = StatusBarUtils.getStatusBarHeight((Context) this);
            Logger.log("bar " + statusBarHeight);
        }

        // Menu labels are loaded before any menu view is built, because onMenuAction compares
        // clicked text against these static labels.
        BottomLongEditView.loadLabels(this);
        BottomMosaicArrowView.loadLabels(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        screenHeight = dm.heightPixels;

        Logger.log("高度是：" + screenHeight);

        // The clone keeps later adds and removals in this screen from changing
        // GalleryActivity.selectedUris.
        imageUris = (ArrayList<Uri>) GalleryActivity.selectedUris.clone();
        if (imageUris == null || imageUris.size() == 0) {
            Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
            openGalleryPicker();
        }

        findViews();
        setupClickListeners();
        loadAds();

        // Interstitial and banner loading waits 1000 ms after creation and is skipped while
        // exporting on pre-KitKat devices, for premium users, or in debug builds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean showAd = true;
                if (AppConfig.isExporting && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    showAd = false;
                }
                if (ProStatus.isPremium(LongpicActivity.this)) {
                    showAd = false;
                }
                if (AppConfig.isDebug) {
                    showAd = false;
                }
                if (!showAd) {
                    return;
                }
                // The landscape flag only picks which configured placement key is passed; both
                // branches use the same app key.
                if (AppConfig.isLandscape) {
                    AdHelper.loadInterstitial(LongpicActivity.this, NetworkState.getInstance().getValue("Appkey"), NetworkState.getInstance().getValue("Save_Developing_chaping"));
                } else {
                    AdHelper.loadInterstitial(LongpicActivity.this, NetworkState.getInstance().getValue("Appkey"), NetworkState.getInstance().getValue("Save_chaping"));
                }
                if (AppConfig.isLandscape) {
                    AdHelper.loadBanner(LongpicActivity.this, NetworkState.getInstance().getValue("Appkey"), NetworkState.getInstance().getValue("Developing_Diy_Longpic"));
                } else {
                    AdHelper.loadBanner(LongpicActivity.this, NetworkState.getInstance().getValue("Appkey"), NetworkState.getInstance().getValue("Longpic_Back"));
                }
            }
        }, 1000);
    }

    /**
     * Attaches click handlers to the arrow, brush and top-bar buttons and registers callbacks from
     * the stacked preview. The load callback here is what dismisses the dialog shown in onStart
     * and records the scroll view height the editing maths depends on.
     */
    private void setupClickListeners() {
        arrowsRedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each arrow button decodes its drawable on every click, so every tap adds a new
                // independent sticker.
                Bitmap sticker = BitmapFactory.decodeResource(getResources(), R.drawable.longpic_sticker_arrows_red);
                addSticker(sticker);
            }
        });

        arrowsBlueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap sticker = BitmapFactory.decodeResource(getResources(), R.drawable.longpic_sticker_arrows_blue);
                addSticker(sticker);
            }
        });
        arrowsYellowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap sticker = BitmapFactory.decodeResource(getResources(), R.drawable.longpic_sticker_arrows_yellow);
                addSticker(sticker);
            }
        });

        closeMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the brush menu hides both the menu and the drawing layer and then bakes
                // the current strokes into longBitmap, so strokes are not lost when the layer goes
                // away.
                ToolbarAnimUtils.hide(brushMenu, handler);
                brushMenu.setVisibility(View.GONE);
                brushLayout.setVisibility(View.GONE);
                mergeDrawingIntoBitmap();
            }
        });

        mosaicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("name:马赛克");
                // True selects mosaic painting and false the other paint mode; the two icons are
                // swapped so only the active one shows its selected state.
                drawView.setPaint(true);
                mosaicButton.setImageResource(R.drawable.longpic_menu_mosaic);
                eraseButton.setImageResource(R.drawable.longpic_menu_erase_n);
            }
        });
        eraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("name:橡皮擦");
                drawView.setPaint(false);
                mosaicButton.setImageResource(R.drawable.longpic_menu_mosaic_n);
                eraseButton.setImageResource(R.drawable.longpic_menu_erase);
            }
        });
        arrowsCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolbarAnimUtils.hide(arrowsMenu, handler);
                arrowsMenu.setVisibility(View.GONE);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An open brush menu is closed and its strokes merged first, so the shared bitmap
                // contains them.
                if (brushMenu.getVisibility() == View.VISIBLE) {
                    ToolbarAnimUtils.hide(brushMenu, handler);
                    brushMenu.setVisibility(View.GONE);
                    brushLayout.setVisibility(View.GONE);

                    mosaicButton.setImageResource(R.drawable.longpic_menu_mosaic);
                    eraseButton.setImageResource(R.drawable.longpic_menu_erase_n);

                    mergeDrawingIntoBitmap();

                }

                // Makes the preview render at original size for the share capture; onResume sets
                // it back to false.
                LongPicView.useOriginalSize = true;
                shareLongPic();
                logLongpicEvent(imageUris);
            }
        });


        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBottomBar();
            }
        });

        // Tapping the middle area counts as an edit, re-enables intercept so the preview stops
        // scrolling, and opens the thumbnail grid.
        centerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasEdited = true;
                if (longPicView != null) {
                    MyScrollView.intercept = true;
                    longPicView.invalidate();
                }
                showThumbnailList();
            }
        });

        longImageEditView.setLoad(new LoadCallback() {
            @Override
            public void onLoaded() {

            }
        });


        // Runs once the preview has loaded its images; scrollViewHeight is taken here because the
        // scroll view only has its real height after that layout.
        longPicView.setLoad(new LoadCallback() {
            @Override
            public void onLoaded() {
                dismissProcessDialog();
                scrollViewHeight = scrollView.getHeight();
            }
        });

        // 设置状态监听，参数为 false 时隐藏滑动提示
        longPicView.setOnStateChangeListener(new LongPicView.StateChangeListener() {
            @Override
            public void onStateChanged(boolean isPreviewMode) {
                if (!isPreviewMode) {
                    hideScrollAlert();
                }
            }
        });
    }

    /**
     * Looks up every view, prepares the sticker canvas with this activity as its callback, and
     * adds the edit menu to the bottom bar. It also measures the top bar once it is laid out,
     * because touch mapping subtracts topLayoutHeight and it is 0 before then.
     */
    private void findViews() {
        adParent = findViewById(R.id.ad_parent);
        adContainer = (RelativeLayout) findViewById(R.id.adView);
        bottomLayout = findViewById(R.id.bottomrl);
        selectText = (TextView) findViewById(R.id.selecttv);
        thumbnailRecycler = (RecyclerView) findViewById(R.id.myrec);
        topImageView = (ImageView) findViewById(R.id.topiv);
        confirmButton = findViewById(R.id.img_confirm);
        shareButton = findViewById(R.id.btn_share);
        countText = (TextView) findViewById(R.id.numtv);
        centerLayout = findViewById(R.id.centerll);
        maskView = findViewById(R.id.mask);
        scrollView = (MyScrollView) findViewById(R.id.countsc);
        arrowsRedButton = findViewById(R.id.menu_arrows_red);
        arrowsBlueButton = findViewById(R.id.menu_arrows_blue);
        arrowsYellowButton = findViewById(R.id.menu_arrows_yellow);
        arrowsMenu = findViewById(R.id.menu_arrows);
        brushMenu = findViewById(R.id.menu_brush);
        stickerCanvasView = (MyStickerCanvasView) findViewById(R.id.stickerview);
        // The sticker canvas is initialised before the callback is set and before any sticker can
        // be added.
        stickerCanvasView.initCanvas();
        stickerCanvasView.setStickerCallBack(this);
        longPicView = (LongPicView) findViewById(R.id.longpic);

        brushBaseView = (ImageView) findViewById(R.id.brushBase);
        testView = findViewById(R.id.testSV);

        // Tapping the brush base view hides testView.
        brushBaseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                testView.setVisibility(View.GONE);
            }
        });
        drawView = (DrawLongPicView) findViewById(R.id.brushView);
        longImageEditView = (LongImageView) findViewById(R.id.longpic_edit);

        brushLayout = findViewById(R.id.rl_brush);
        closeMenuButton = findViewById(R.id.menu_close);
        arrowsCloseButton = findViewById(R.id.menu_arrows_close);

        topLayout = findViewById(R.id.topll);
        // The listener removes itself on the first pre-draw, so the height is read once per
        // registration; hideAds registers another to re-measure after the ad area collapses.
        topLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                topLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                topLayoutHeight = topLayout.getHeight();
                return true;
            }
        });

        bottomBar = (RelativeLayout) findViewById(R.id.bottombar);
        // Created in code rather than the layout; onMenuAction later swaps it out for the brush
        // and arrow menu in the same bottom bar.
        bottomMenuView = new BottomLongEditView(this, this);
        bottomBar.addView(bottomMenuView);

        mosaicButton = (ImageView) findViewById(R.id.menu_mosaic);
        eraseButton = (ImageView) findViewById(R.id.menu_erase);

        ViewUtils.setupConfirmButton(confirmButton, this);
        ViewUtils.setupMenuButton(arrowsRedButton, this);
        ViewUtils.setupMenuButton(arrowsBlueButton, this);
        ViewUtils.setupMenuButton(arrowsYellowButton, this);

        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideBottomBar();
            }
        });

        alertDownView = (ImageView) findViewById(R.id.long_pic_alert_down);
        alertUpView = (ImageView) findViewById(R.id.long_pic_alert_up);
        alertDownView.setImageResource(R.drawable.long_pic_alert_down);
        alertUpView.setImageResource(R.drawable.long_pic_alert_up);

        // Any move reported by the preview hides the drag hints, in addition to the hiding done in
        // dispatchTouchEvent.
        longPicView.setOnTouchEventListener(new LongPicView.TouchStateListener() {
            @Override
            public void onTouchState(int touchState) {
                if (touchState == MotionEvent.ACTION_MOVE) {
                    Logger.log("ACTION_MOVE");
                    hideScrollAlert();
                }
            }
        });

    }

    /**
     * Only acts while the hints are showing, and clears their animations so they do not keep
     * running while hidden.
     */
    private void hideScrollAlert() {
        if (alertDownView.getVisibility() == View.VISIBLE) {
            alertDownView.setVisibility(View.GONE);
            alertUpView.setVisibility(View.GONE);
            alertDownView.setAnimation(null);
            alertUpView.setAnimation(null);
        }
    }

    /**
     * Menu items are matched by their visible text; clicks from views that are not TextViews are
     * ignored.
     */
    @Override
    public void onItemClick(View view, int position) {
        Logger.log("view:");
        if ((view != null) && (view instanceof TextView)) {
            String text = ((TextView) view).getText().toString();
            onMenuAction(text);
        }
    }

    /**
     * Handles the four bottom menu actions. Edit captures the preview and switches to the editing
     * menu; border toggles the preview's mode; mosaic opens the brush menu and prepares bitmap
     * slices of the visible rows; arrow opens the arrow menu and turns off scroll interception.
     * Mosaic and arrow both rely on longBitmap from a previous edit action.
     */
    private void onMenuAction(String text) {
        if (text.equals(BottomLongEditView.editLabel)) {
            fromSelection = true;
            // Ignores rapid repeat taps; fromSelection has already been set at this point.
            if (!AppConfig.tryLockClick()) {
                return;
            }
            hasEdited = true;
            // process
            showProcessDialog();

            // Example: a 1080 px wide screen at density 3 gives 1080 - 150 = 930 px.
            viewWidth = (int) (DensityUtil.getScreenWidth(this) - 25 * FotoCollageApplication.density * 2);

            stickerCanvasView.setVisibility(View.VISIBLE);
            // Original-size rendering has to be on before captureLongPic draws the preview.
            LongPicView.useOriginalSize = true;
            captureLongPic();
            // A zero capture height or a failed capture leaves fullBitmap null, so editing is
            // abandoned here and fromSelection is cleared again.
            if (fullBitmap == null) {
                dismissProcessDialog();
                fromSelection = false;
                return;
            }

            scrollView.setOverScrollMode(2);
            longPicView.setVisibility(View.GONE);
            centerLayout.setVisibility(View.GONE);
            try {
                // Copying the whole capture can run out of memory; the activity then shows an
                // error and finishes.
                originalBitmap = Bitmap.createBitmap(fullBitmap);
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.error_out, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            longBitmap = fullBitmap;

            // Dividing by scaleRatio maps bitmap rows back to screen pixels. Example: a 5552 px
            // tall bitmap at ratio 0.694 lays out 8000 px high, matching the preview it replaced.
            longImageEditView.setLayout((int) ((double) longBitmap.getHeight() / scaleRatio));
            longImageEditView.setBitmap(longBitmap);
            // The sticker canvas gets the preview's width and the same screen height, so stickers
            // line up with the edited image.
            ViewGroup.LayoutParams lp = stickerCanvasView.getLayoutParams();
            lp.width = longPicView.getWidth();
            lp.height = (int) ((double) longBitmap.getHeight() / scaleRatio);
            stickerCanvasView.setLayoutParams(lp);

            // The menu swap is staged: the edit menu animates out, after 300 ms the brush and
            // arrow menu is created once and animated in, and after another 300 ms the dialog is
            // dismissed.
            ToolbarAnimUtils.hide(bottomMenuView, handler);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomBar.removeAllViews();
                    if (brushMenuView == null) {
                        brushMenuView = new BottomMosaicArrowView(LongpicActivity.this, LongpicActivity.this);
                    }
                    ToolbarAnimUtils.show(brushMenuView, handler);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProcessDialog();
                            // Removing before adding keeps the menu from being added twice to the
                            // bar, since a view can have only one parent.
                            bottomBar.removeView(brushMenuView);
                            bottomBar.addView(brushMenuView);
                        }
                    }, 300);
                }
            }, 300);
        } else if (text.equals(BottomLongEditView.borderLabel)) {
            Logger.log("name:调整");
            // Delegates to the preview; it does not touch the editing bitmaps.
            longPicView.toggleMode();
        } else if (text.equals(BottomMosaicArrowView.mosaicLabel)) {
            drawView.setPaint(true);
            int height;
            // The slice height is the visible height in bitmap rows, capped at the whole bitmap.
            // Example: scroll height 2000 at ratio 0.694 gives 1388 rows unless the bitmap is
            // shorter.
            if (longBitmap.getHeight() < (int) ((double) scrollViewHeight * scaleRatio)) {
                height = longBitmap.getHeight();
                drawView.setDrawSize(viewWidth, longImageEditView.getHeight());

            } else {
                height = (int) ((double) scrollViewHeight * scaleRatio);
                drawView.setDrawSize(viewWidth, scrollViewHeight);
            }
            // A zero size means the layout was not measured yet; the first zero value is logged to
            // analytics and the action stops with an error message.
            if (viewWidth == 0 || longImageEditView.getHeight() == 0 || scrollViewHeight == 0) {
                // error log

                try {
                    FirebaseAnalytics firebaseAnalytics = AnalyticsHelper.getAnalytics();
                    Bundle bundle = new Bundle();
                    if (viewWidth == 0) {
                        bundle.putInt("viewWidth", 1);
                    } else if (longImageEditView.getHeight() == 0) {
                        bundle.putInt("longHeight", 1);
                    } else if (scrollViewHeight == 0) {
                        bundle.putInt("srcollHeight", 1);
                    }

                    if (firebaseAnalytics != null) {
                        firebaseAnalytics.logEvent(AnalyticsHelper.EVENT_SIZE_ERROR, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Toast.makeText(this, R.string.error_out, Toast.LENGTH_SHORT).show();

                return;
            }
            // When the brush menu was open, toggleMenu closes it and merges strokes, and no new
            // slices are needed.
            if (toggleMenu(brushMenu)) {
                return;
            }
            Logger.log("width:" + longBitmap.getWidth());
            // Converts the scroll offset from screen to bitmap rows. Example: scrollY 1000 at
            // ratio 0.694 starts the slice at row 694.
            int scrollY = (int) ((double) scrollView.getScrollY() * scaleRatio);
            if (scrollY < 0) {
                scrollY = 0;
            }
            Bitmap longBit;
            try {
                // createBitmap throws when the slice runs past the bottom, so the fallback height
                // is the edit view height left below the scroll offset, converted to bitmap rows.
                longBit = Bitmap.createBitmap(longBitmap, 0, scrollY, fullBitmap.getWidth(), height);
            } catch (Exception e) {
                e.printStackTrace();
                longBit = Bitmap.createBitmap(longBitmap, 0, scrollY, fullBitmap.getWidth(), (int) ((double) (longImageEditView.getHeight() - scrollView.getScrollY()) * scaleRatio));
            }

            try {
                // The blurred slice uses the same origin and size as the image slice, so mosaic
                // pixels line up with the picture under them.
                blurredCropBitmap = Bitmap.createBitmap(blurredBitmap, 0, scrollY, fullBitmap.getWidth(), height);
            } catch (Exception e) {
                e.printStackTrace();
                blurredCropBitmap = Bitmap.createBitmap(blurredBitmap, 0, scrollY, fullBitmap.getWidth(), (int) ((double) (longImageEditView.getHeight() - scrollView.getScrollY()) * scaleRatio));
            }
            Bitmap oldCropBitmap;
            try {
                oldCropBitmap = Bitmap.createBitmap(originalBitmap, 0, scrollY, fullBitmap.getWidth(), height);
            } catch (Exception e) {
                e.printStackTrace();
                oldCropBitmap = Bitmap.createBitmap(originalBitmap, 0, scrollY, fullBitmap.getWidth(), (int) ((double) (longImageEditView.getHeight() - scrollView.getScrollY()) * scaleRatio));
            }
            Logger.log("bitmap:" + blurredCropBitmap.getWidth());
            Logger.log("bitmap:" + blurredCropBitmap.getHeight());
            // drawView receives the unedited, pixelated and current slices of the same rows, plus
            // the screen scroll offset.
            drawView.setoldBitmap(oldCropBitmap);
            drawView.setMosaicBitmap(blurredCropBitmap);
            drawView.setCropArea(longBit, scrollView.getScrollY());

        } else if (text.equals(BottomMosaicArrowView.arrowLabel)) {
            // As with mosaic, returning here means the tap closed an open arrow menu.
            if (toggleMenu(arrowsMenu)) {
                return;
            }
            // Stops the preview's scroll interception while the arrow menu is in use.
            MyScrollView.intercept = false;
        }
    }

    /**
     * Writes the strokes from drawView onto longBitmap at the bitmap row matching the current
     * scroll position and hands the result to the edit view. Must be called while the scroll
     * position is still the one used when the slices were cut, or strokes land on the wrong rows.
     */
    private void mergeDrawingIntoBitmap() {

        int height;
        if (longBitmap.getHeight() < (int) ((double) scrollViewHeight * scaleRatio)) {
            height = longBitmap.getHeight();

        } else {
            height = (int) ((double) scrollViewHeight * scaleRatio);
        }
        Bitmap drawingBitmap = drawView.getBitmp();
        Bitmap drawBitmap = scaleBitmap(drawingBitmap, blurredCropBitmap.getWidth(), (int) ((double) scrollViewHeight * scaleRatio));
        Logger.log("bitmap:" + drawBitmap.getWidth());
        Logger.log("bitmap:" + drawBitmap.getHeight());
        Canvas canvas = new Canvas(longBitmap);
        Logger.log("bitmap:" + longBitmap.getWidth());
        Logger.log("bitmap:" + longBitmap.getHeight());
        // The Y offset converts screen scroll into bitmap rows, the same as when the slices were
        // taken.
        canvas.drawBitmap(drawingBitmap, 0, (int) ((double) scrollView.getScrollY() * scaleRatio), null);
        // The edit view is given the bitmap again so it shows the merged strokes.
        longImageEditView.setBitmap(longBitmap);
    }

    /**
     * Shrinks an arrow image when it is too large for a sticker, places it at a random horizontal
     * position centred on the visible area, and adds it to the sticker canvas. Selection is
     * enabled on the next message loop turn, after the canvas has refreshed.
     */
    private void addSticker(Bitmap bitmap) {

        float x = fullBitmap.getWidth() / 2 + 8;
        int YVal = scrollView.getScrollY();
        int y = scrollViewHeight / 2;
        int height = longBitmap.getHeight();

        float y2;
        // y2 is the vertical middle of what is on screen, in scroll-view coordinates; when the
        // whole bitmap is shorter than the view, the edit view's own height is used.
        if (height < (int) ((double) scrollViewHeight * scaleRatio)) {
            y2 = scrollView.getScrollY() + longImageEditView.getHeight() / 2 + 8;
        } else {
            y2 = scrollView.getScrollY() + scrollViewHeight / 2 + 8;
        }
        // The sticker is limited to the capture width, which also bounds getMaxWidth and
        // getMaxHeight used below.
        TextStickerView sticker = new TextStickerView(fullBitmap.getWidth());
        sticker.setEditable(false);
        sticker.setShowBorder(true);

        Logger.log("sticker：" + bitmap.getWidth());
        Double scaleW = 1.0;
        Double scaleH = 1.0;
        // Each side steps down from 1.0 to 0.8 to 0.6 until the padded size fits. Example: 400 px
        // plus 10 px padding against a 350 px limit gives 410, too wide, and 0.8 gives 328, which
        // fits.
        if ((bitmap.getWidth() + stickerPadding * 2) * scaleW > sticker.getMaxWidth()) {
            scaleW = 0.8;
            if ((bitmap.getWidth() + stickerPadding * 2) * scaleW > sticker.getMaxWidth()) {
                scaleW = 0.6;
            }
        }
        if ((bitmap.getHeight() + stickerPadding * 2) * scaleH > sticker.getMaxHeight()) {
            scaleH = 0.8;
            if ((bitmap.getHeight() + stickerPadding * 2) * scaleH > sticker.getMaxHeight()) {
                scaleH = 0.6;
            }
        }
        Bitmap newBitmap;
        // The two factors are multiplied into one uniform resize factor, passed through a string
        // to become a Float. Example: width 0.8 and height 1.0 resize by 0.8, and both at 0.6
        // resize by 0.36.
        if (Float.valueOf(scaleW * scaleH + "") < 1.0) {
            newBitmap = BitmapLoader2.resize(bitmap, Float.valueOf(scaleW * scaleH + ""));
        } else {
            newBitmap = bitmap;
        }
        Logger.log("sticker：" + newBitmap.getWidth());
        // Padded canvas the size of the resized image plus stickerPadding on each side; its width
        // decides whether the sticker is enlarged.
        Bitmap ib = Bitmap.createBitmap(newBitmap.getWidth() + (stickerPadding * 2), newBitmap.getHeight() + (stickerPadding * 2), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(ib);
        PaintFlagsDrawFilter paintFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        canvas.setDrawFilter(paintFilter);
        canvas.drawBitmap(newBitmap, stickerPadding, stickerPadding, null);
        sticker.setBitmap(newBitmap);
        float size = 1;
        // Padded images narrower than 300 px are drawn 1.4 times larger through sizeMatrix.
        if (ib.getWidth() < 300) {
            size = 1.4f;
        }

        Matrix flipMatrix = new Matrix();
        Matrix stickerMatrix = new Matrix();
        Matrix sizeMatrix = new Matrix();
        sizeMatrix.postScale(size, size);
        Logger.log("sticler:" + x);
        Logger.log("sticler:" + newBitmap.getWidth());
        // Picks a left edge from 0 to capture width minus sticker width inclusive. Example: 694
        // and 200 give values 0 to 494. The translation then puts the sticker's centre on y2.
        int stickerX = (int) (Math.random() * (fullBitmap.getWidth() - newBitmap.getWidth() - 0 + 1) + 0);
        Logger.log("sticker:" + stickerX);
        // y2 你是中间
        stickerMatrix.postTranslate(stickerX, y2 - newBitmap.getHeight() / 2);
        float rotation = 0;
        // No flip and no rotation are applied; position and size come only from the two matrices
        // built above.
        stickerCanvasView.addSticker(sticker, flipMatrix, stickerMatrix, sizeMatrix, rotation);
        if (stickerCanvasView.getVisibility() != View.VISIBLE) {
            stickerCanvasView.setVisibility(View.VISIBLE);
        }
        stickerCanvasView.refresh();

        // Posting defers enabling touch selection until the current click has been handled.
        handler.post(new Runnable() {
            @Override
            public void run() {
                stickerCanvasView.setTouchResult(true);
            }
        });
    }

    /**
     * Switches between the brush and arrow menus so at most one is open. Returns true only when
     * the call closed the requested menu, telling onMenuAction to stop; closing the brush menu
     * always merges its strokes and resets the mosaic and erase icons.
     */
    private boolean toggleMenu(View view) {
        if (view == brushMenu) {
            if (arrowsMenu.getVisibility() == View.VISIBLE) {
                ToolbarAnimUtils.hide(arrowsMenu, handler);
                arrowsMenu.setVisibility(View.GONE);
                ToolbarAnimUtils.show(brushMenu, handler);
                brushMenu.setVisibility(View.VISIBLE);
                brushLayout.setVisibility(View.VISIBLE);
                return false;
            } else if (brushMenu.getVisibility() == View.VISIBLE) {
                ToolbarAnimUtils.hide(brushMenu, handler);
                brushMenu.setVisibility(View.GONE);
                brushLayout.setVisibility(View.GONE);
                mosaicButton.setImageResource(R.drawable.longpic_menu_mosaic);
                eraseButton.setImageResource(R.drawable.longpic_menu_erase_n);
                mergeDrawingIntoBitmap();
                return true;
            } else {
                ToolbarAnimUtils.show(brushMenu, handler);
                brushMenu.setVisibility(View.VISIBLE);
                brushLayout.setVisibility(View.VISIBLE);
                return false;
            }
        } else if (view == arrowsMenu) {
            if (brushMenu.getVisibility() == View.VISIBLE) {
                ToolbarAnimUtils.hide(brushMenu, handler);
                brushMenu.setVisibility(View.GONE);
                brushLayout.setVisibility(View.GONE);
                mosaicButton.setImageResource(R.drawable.longpic_menu_mosaic);
                eraseButton.setImageResource(R.drawable.longpic_menu_erase_n);
                mergeDrawingIntoBitmap();
                ToolbarAnimUtils.show(arrowsMenu, handler);
                arrowsMenu.setVisibility(View.VISIBLE);
                return false;
            } else if (arrowsMenu.getVisibility() == View.VISIBLE) {
                ToolbarAnimUtils.hide(arrowsMenu, handler);
                arrowsMenu.setVisibility(View.GONE);
                return true;
            } else {
                ToolbarAnimUtils.show(arrowsMenu, handler);
                arrowsMenu.setVisibility(View.VISIBLE);
                return false;
            }
        }
        // Any view other than the two menus is left alone.
        return false;
    }

    @Override
    public void onStickerMove(StickerItem sticker) {
    }

    @Override
    public void onStickerTouchUp(StickerItem sticker) {
    }

    /**
     * Finds the sticker to delete when the callback passes null, frees a text sticker's resources
     * or clears an image sticker, removes the current entry, turns off touch selection and clears
     * all borders and the panel selection.
     */
    @Override
    public void onStickerDelete(StickerItem sticker) {
        Logger.log("点击删除");
        if (sticker == null) {
            sticker = stickerCanvasView.getCurRemoveSticker();
        }

        // selectedSticker is only used briefly here and is null again when this branch ends.
        if (sticker instanceof TextStickerView) {
            selectedSticker = ((TextStickerView) sticker);
            selectedSticker.release();
            selectedSticker = null;
        } else if (sticker instanceof ImageSticker) {
            ((ImageSticker) sticker).clearContent();
        }

        // Deletes the canvas's current entry, which is assumed to be the sticker just released.
        stickerCanvasView.deleteCurrent();
        stickerCanvasView.setTouchResult(false);
        clearStickerSelection();
    }

    /**
     * 清除所有贴纸的选择状态
     */
    private void clearStickerSelection() {
        // 遍历所有贴纸，取消文字贴纸的边框
        for (StickerEntry entry : stickerCanvasView.getStickers()) {
            // Only text stickers have a border to hide; other sticker kinds are skipped.
            StickerItem sticker = entry.getSticker();
            if (sticker instanceof TextStickerView) {
                ((TextStickerView) sticker).setShowBorder(false);
            }
        }
        // 清除变换面板中的贴纸
        stickerCanvasView.getImageTransformPanel().setSelectedSticker((StickerEntry) null);
        // 重绘贴纸画布
        stickerCanvasView.invalidate();
    }

    /**
     * Clears the original-size flag whenever the screen returns, so only the edit and share
     * actions render at original size.
     */
    @Override
    protected void onResume() {
        LongPicView.useOriginalSize = false;
        super.onResume();
    }

    /**
     * Screen-to-bitmap factor for the captured picture; stays 1.0 unless captureLongPic has to
     * shrink a large capture, and is multiplied for screen-to-bitmap and divided for
     * bitmap-to-screen.
     */
    private double scaleRatio = 1.0;

    /**
     * Draws the whole preview into an RGB_565 bitmap, shrinking it first when the view is large,
     * then builds the pixelated mosaic copy from it. Exceptions finish the activity, and a zero
     * height leaves fullBitmap unset.
     */
    private void captureLongPic() {
        hideScrollAlert();
        float w;
        float h;
        try {
            w = (float) longPicView.getWidth();
            Logger.log("w:" + longPicView.getWidth());
            // getFloatWidth() supplies the capture height.
            h = (float) longPicView.getFloatWidth();

            // A zero height returns before scaleRatio or fullBitmap are set.
            if (h == 0) {
                return;
            }
            // Two bytes per pixel matches RGB_565; the check is against 10 MiB, 10485760 bytes,
            // using the view's laid-out height.
            if (longPicView.getWidth() * longPicView.getHeight() * 2 > 1024 * 1024 * 10) {
                double max;

                Logger.log("i1:" + DensityUtil.getScreenWidth(this));

                // Target width starts from a fixed value chosen by the screen width: 527 for 720,
                // 744 for 1080, 1054 otherwise.
                if (DensityUtil.getScreenWidth(this) == 720) {
                    max = 527;
                } else if (DensityUtil.getScreenWidth(this) == 1080) {
                    max = 744;
                } else {
                    max = 1054;
                }

                // Integer division rounds down. Example: 1000 by 8000 px is 16,000,000 bytes,
                // giving 15 MiB.
                int megabytes = longPicView.getWidth() * longPicView.getHeight() * 2 / 1024 / 1024;
                // Removes 50 px for each 5 MiB step over 10 and never drops to 50 or below.
                // Example: at 15 MiB and 744 the loop runs once, leaving 694.
                for (int i = 10; i < megabytes && max > 50; i += 5) {
                    max -= 50;
                }
                // Example: 694 / 1000 gives 0.694, so a 1000 by 8000 capture becomes about 694 by
                // 5552.
                scaleRatio = max / (double) longPicView.getWidth();
                w = (float) ((double) w * scaleRatio);
                h = (float) ((double) h * scaleRatio);
                Logger.log("w:" + megabytes);
            }
            Logger.log("sc:" + scaleRatio);
            Logger.log("w:" + longPicView.getWidth());
            Logger.log("h:" + longPicView.getHeight());
            Logger.log("w:" + w);
            Logger.log("h:" + h);

            // RGB_565 has no alpha channel, so the capture is opaque.
            Bitmap b = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(b);
            // Undoes the view's own scroll so drawing starts from the top of its content.
            canvas.translate(-longPicView.getScrollX(), -longPicView.getScrollY());
            longPicView.draw(canvas);
            // Stored before the blur is built; if the blur runs out of memory the activity still
            // goes back to the gallery.
            fullBitmap = b;
            createBlurredBackground(b);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Makes a pixelated copy the size of the capture by shrinking it 32 times, at least 10 px per
     * side, and drawing it back up with no paint, so each small pixel covers a block. Example: 694
     * by 5552 becomes 22 by 174, then is stretched back.
     */
    private void createBlurredBackground(Bitmap fullBitmap) {
        if (fullBitmap == null) {
            return;
        }

        try {
            int width = fullBitmap.getWidth();
            int height = fullBitmap.getHeight();

            // Scale down by factor of 32 for blur
            int scaledWidth = Math.round(width / 32f);
            int scaledHeight = Math.round(height / 32f);

            // Ensure minimum size
            scaledWidth = Math.max(scaledWidth, 10);
            scaledHeight = Math.max(scaledHeight, 10);

            // Filtering is off for the shrink, so the small image samples pixels instead of
            // averaging them.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(fullBitmap, scaledWidth, scaledHeight, false);
            Rect rectF = new Rect(0, 0, width, height);

            // Create final blurred bitmap
            blurredBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // blurredBitmap is only drawn when it was created; the canvas draws the small image
            // over the whole target rect.
            if (blurredBitmap != null) {
                Canvas canvas = new Canvas(blurredBitmap);
                canvas.drawBitmap(scaledBitmap, null, rectF, null);
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Toast.makeText(AppConfig.applicationContext, R.string.error_out, Toast.LENGTH_SHORT).show();
            // On running out of memory the screen returns to the gallery instead of continuing to
            // edit.
            setResult(RESULT_CANCELED);
            openGalleryPicker();
        }
    }

    /**
     * Builds the final image for sharing: the edited longBitmap when editing started, otherwise a
     * full-size draw of the preview, then draws the sticker layer stretched over it. The result is
     * passed to ShareActivity through the static AppConfig.previewBitmap.
     */
    private void shareLongPic() {
        float h;
        float w = (float) longPicView.getWidth();
        Logger.log("w:" + longPicView.getWidth());
        h = (float) longPicView.getFloatWidth();

        if (h == 0) {
            return;
        }
        // Without editing, the preview is drawn at its own size with no scaleRatio.
        if (!fromSelection) {
            longBitmap = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(longBitmap);
            canvas.translate(-longPicView.getScrollX(), -longPicView.getScrollY());
            longPicView.draw(canvas);
        }

        // Drawing into a new bitmap keeps longBitmap itself free of stickers.
        if (longBitmap != null) {
            AppConfig.previewBitmap = Bitmap.createBitmap(longBitmap.getWidth(), longBitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(AppConfig.previewBitmap);
            canvas.drawBitmap(longBitmap, 0, 0, null);
            Bitmap stickerBitmap = stickerCanvasView.getResultBitmap();
            // The sticker layer is scaled to the picture's size, because the canvas is laid out in
            // screen pixels while the picture may be in scaled bitmap pixels.
            canvas.drawBitmap(stickerBitmap, new Rect(0, 0, stickerBitmap.getWidth(), stickerBitmap.getHeight()), new Rect(0, 0, longBitmap.getWidth(), longBitmap.getHeight()), null);
        }
        AppConfig.isHomeStarted = false;
        // Set before starting the share screen.
        sharing = true;
        startActivity(new Intent(this, ShareActivity.class));
    }

    /**
     * On the first start only, shows the progress dialog and gives the URIs to the preview to
     * load; the load callback dismisses it. The count and hint labels are refreshed on every
     * start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (firstStart) {
            showProcessDialog();
            longPicView.setUriList(imageUris);
            firstStart = false;
        }
        // The count reads from imageUris, which adds and removals keep in step.
        countText.setText(imageUris.size() + " " + this.getString(R.string.longpic_pics));
        selectText.setText(this.getString(R.string.longpic_selpic));
    }

    /**
     * Opens the gallery picker in long-picture mode with a 20-image limit and finishes this
     * activity, so the gallery becomes the screen the user sees next.
     */
    private void openGalleryPicker() {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("start_activity_key", 102);
        intent.putExtra("max_select_pic_key", 20);
        intent.putExtra(AppConfig.isLongPicKey, true);
        intent.putExtra(AppConfig.homeStartKey, false);
        startActivity(intent);
        finish();
    }

    /**
     * Back closes the thumbnail panel when it is open and stops there; otherwise it goes through
     * handleBack and the key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                hideBottomBar();
                return false;
            }
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Closes the thumbnail panel and brings back the share button. The preview recomputes its
     * height and the count is taken from its image list, since the list may have been reordered or
     * shrunk.
     */
    private void hideBottomBar() {
        if (bottomLayout.getVisibility() == View.GONE) {
            return;
        }
        shareButton.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.GONE);
        ToolbarAnimUtils.hide(bottomLayout, handler);
        // The preview is told to update its height after the list was changed in the panel.
        longPicView.updateHeight();
        countText.setText(longPicView.getBitmaps().size() + " " + this.getString(R.string.longpic_pics));
        topImageView.setImageResource(R.drawable.btn_home_gallery_click);
    }

    /**
     * Opens the thumbnail grid over a mask. The adapter and drag helper are created on the first
     * opening and reused later. Every item except the last can be long-press dragged, and each
     * move is applied to both the shared list and the preview.
     */
    private void showThumbnailList() {
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        // Refreshed on every opening, although the adapter keeps the list it was first given.
        pictureList = longPicView.getBitmaps();

        if (thumbnailAdapter == null) {
            thumbnailAdapter = new ThumbnailAdapter(pictureList, this);
            thumbnailAdapter.setOnThumbnailListener(new ThumbnailAdapter.OnThumbnailListener() {
                @Override
                public void onItemRemove(BitmapItem item) {
                    removeImage(item);
                }

                @Override
                public void onAddClick() {
                    pickImage();
                }
            });
            // Four columns, vertical scrolling, not reversed.
            GridLayoutManager gm = new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false);
            thumbnailRecycler.setLayoutManager(gm);
            thumbnailRecycler.setAdapter(thumbnailAdapter);
        }
        // Created once so the helper is not attached to the recycler view twice.
        if (itemTouchHelper == null) {
            ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // The last adapter position never moves, and onMove also refuses it as a
                    // target, so it stays at the end.
                    if (viewHolder.getLayoutPosition() == thumbnailAdapter.getItemCount() - 1) {
                        return makeMovementFlags(0, 0);
                    }
                    int dragFlags = 0;
                    int swipeFlags = 0;
                    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    }
                    return makeMovementFlags(dragFlags, swipeFlags);
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
                    // Dropping on or dragging from the last position is refused.
                    if (targetViewHolder.getLayoutPosition() == thumbnailAdapter.getItemCount() - 1 || srcViewHolder.getLayoutPosition() == thumbnailAdapter.getItemCount() - 1) {
                        return false;
                    }
                    int srcPosition = srcViewHolder.getAdapterPosition();
                    int tarPosition = targetViewHolder.getAdapterPosition();
                    // Moves one step at a time through adjacent swaps so the list and the preview
                    // keep the same order. Example: moving 0 to 3 swaps (0,1), (1,2) and (2,3),
                    // shifting items 1 to 3 up by one.
                    if (srcPosition < tarPosition) {
                        for (int i = srcPosition; i < tarPosition; i++) {
                            Collections.swap(pictureList, i, i + 1);
                            longPicView.swap(i, i + 1);
                        }
                    } else {
                        for (int i = srcPosition; i > tarPosition; i--) {
                            Collections.swap(pictureList, i, i - 1);
                            longPicView.swap(i, i - 1);
                        }
                    }
                    // Only the moved range is announced while dragging; the full refresh happens
                    // when the drag ends.
                    thumbnailAdapter.notifyItemMoved(srcPosition, tarPosition);
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                }

                @Override
                public boolean isItemViewSwipeEnabled() {
                    return super.isItemViewSwipeEnabled();
                }

                @Override
                public boolean isLongPressDragEnabled() {
                    // A long press starts a drag on any item the movement flags allow.
                    return true;
                }

                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    // Highlights the row being dragged; clearView resets the background when the
                    // drag ends.
                    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                        viewHolder.itemView.setBackgroundColor(getResources().getColor(com.dalvanix.newsticker.R.color.crop_4f));
                    }
                    super.onSelectedChanged(viewHolder, actionState);
                }

                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    super.clearView(recyclerView, viewHolder);
                    viewHolder.itemView.setBackgroundColor(0);
                    // Rebinds every cell after a drop so the shown positions match the reordered
                    // list.
                    thumbnailAdapter.notifyDataSetChanged();
                }

                @Override
                public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            };
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(thumbnailRecycler);
        }
        maskView.setVisibility(View.VISIBLE);
        ToolbarAnimUtils.show(bottomLayout, handler);
        shareButton.setVisibility(View.GONE);
        topImageView.setImageResource(R.drawable.btn_home_gallery_other);
    }

    /**
     * Refuses to add more images than AppConfig.borderWidth, showing the limit in place of "15" in
     * the message; otherwise closes the panel and opens the system image picker. Errors starting
     * the picker are caught.
     */
    private void pickImage() {
        if (imageUris.size() >= AppConfig.borderWidth) {
            Toast.makeText(this, getString(R.string.cannotaddimg).replace("15", String.valueOf(AppConfig.borderWidth)), Toast.LENGTH_SHORT).show();
            return;
        }
        hideBottomBar();
        try {
            // The result comes back in onActivityResult under pickRequestCode.
            Intent intentPick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intentPick.setType("image/*");// 图片
            startActivityForResult(intentPick, pickRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Removes one image from the preview, the shared list, the adapter and the URI list. The index
     * is looked up before any removal, so the same position is used for the preview and the
     * adapter.
     */
    private void removeImage(BitmapItem item) {
        int idx = pictureList.indexOf(item);
        longPicView.removeAt(idx);
        pictureList.remove(item);
        thumbnailAdapter.removeAt(idx);
        imageUris.remove(item.getUri());
    }

    /**
     * Accepts the image picked by pickImage. Content URIs are turned into file URIs through
     * FileUtils, URIs that cannot be opened are rejected with a message, and accepted ones are
     * added to the preview, the adapter and the count.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == pickRequestCode) {
                Uri imageUri;
                try {
                    // Any URI containing "content" is resolved to a file; a failure shows a
                    // message and drops the pick.
                    if (data.getData().toString().contains("content")) {
                        File file = FileUtils.getFile(LongpicActivity.this, data.getData());
                        imageUri = Uri.fromFile(file);
                    } else {
                        imageUri = data.getData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(LongpicActivity.this, R.string.noimg, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!GalleryActivity.canOpenUri(imageUri)) {
                    Toast.makeText(this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Added to the preview before the adapter refresh, so the refresh sees the new
                // image.
                longPicView.addImage(imageUri);
                thumbnailAdapter.notifyDataSetChanged();
                imageUris.add(imageUri);

                countText.setText(imageUris.size() + " " + this.getString(R.string.longpic_pics));
            }
        }
    }


    /**
     * Sends one analytics event with the image count as a string; nothing is sent for an empty
     * list, and errors are caught.
     */
    private void logLongpicEvent(ArrayList<Uri> imageUris) {
        try {
            if (imageUris == null || imageUris.size() == 0) {
                return;
            }
            FirebaseAnalytics firebaseAnalytics = AnalyticsHelper.getAnalytics();
            Bundle bundle = new Bundle();
            bundle.putString("longpic", String.valueOf(imageUris.size()));

            if (firebaseAnalytics != null) {
                firebaseAnalytics.logEvent(AnalyticsHelper.EVENT_LONGPIC, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves straight to the gallery when nothing was edited. Otherwise asks for confirmation, and
     * on OK cancels the result, returns to the gallery and may show an interstitial outside
     * premium and debug builds.
     */
    protected void handleBack() {
        if (!hasEdited) {
            openGalleryPicker();
        } else {
            final ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.show();
            confirmDialog.setPositiveButton(R.string.dialog_ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setResult(RESULT_CANCELED);
                    openGalleryPicker();
                    confirmDialog.dismiss();
                    // The interstitial only shows when the ad manager instance exists; the gallery
                    // has already been started by then.
                    if (!AppConfig.isDebug && !ProStatus.isPremium(FotoCollageApplication.context) && GoogleAdManager.instance != null) {
                        GoogleAdManager.instance.showInterstitial();
                    }
                }
            });
            confirmDialog.setNegativeButton(R.string.dialog_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDialog.dismiss();
                }
            });
        }
    }

    /**
     * Set by preview taps that toggle intercept, by opening the thumbnail grid and by the edit
     * action; handleBack reads it to decide whether to confirm.
     */
    private boolean hasEdited = false;

    /**
     * Resizes to the exact width and height with a matrix and bitmap filtering. Example: 694 by
     * 800 resized to 694 by 555 uses scales 1.0 and about 0.694.
     */
    public Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
        float width = origin.getWidth();
        float height = origin.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);
    }


    /**
     * Releases the views' bitmaps and drops every bitmap reference. The static intercept flag is
     * reset to true, since it would otherwise carry this screen's state into the next instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        longPicView.release();
        longImageEditView.recycle();
        drawView.recycle();
        fullBitmap = null;
        longBitmap = null;
        blurredBitmap = null;
        originalBitmap = null;
        blurredCropBitmap = null;
        MyScrollView.intercept = true;
        if (adManager != null) {
            adManager.destroy();
        }
    }

    private TextStickerView selectedSticker;
    /**
     * Padding in pixels on each side of an arrow sticker, used both for the size limits and for
     * the padded canvas.
     */
    private int stickerPadding = 5;

    /**
     * Loads native or banner ads through AdManager outside premium and debug builds; a loaded view
     * is shown, and a failure collapses the ad area.
     */
    private void loadAds() {
        boolean isPro = ProStatus.isPremium(AppConfig.applicationContext);
        if (isPro || AppConfig.isDebug) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("Facebook", getAdId(2));
        map.put("GoogleNative", getAdId(0));
        map.put("GoogleAdaptive", getAdId(1));
        adManager = new AdManager(this, map);
        adManager.setLoadListener(new AdManager.LoadListener() {
            @Override
            public void loaded(View view) {
                showAdView(view);
            }

            @Override
            public void loadError() {
                hideAds();
            }
        });
        adManager.load();
    }

    /**
     * Puts the loaded ad in the container, removing any earlier one so only one ad is shown; a
     * null view is ignored.
     */
    private void showAdView(View adView) {
        if (adView != null) {
            adParent.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.VISIBLE);
            adContainer.removeAllViews();
            adContainer.addView(adView);
        }
    }

    /**
     * Hides the ad area and measures the top bar again on the next pre-draw, because touch mapping
     * subtracts topLayoutHeight and the layout changes once the ad area is gone.
     */
    private void hideAds() {
        adParent.setVisibility(View.GONE);
        adContainer.setVisibility(View.GONE);
        topLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                topLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                topLayoutHeight = topLayout.getHeight();
                return true;
            }
        });
    }

    /**
     * Maps the ad type used in loadAds to its placement id: 0 and 1 come from NetworkState, 2 is a
     * fixed string, and any other type returns an empty string.
     */
    private String getAdId(int type) {
        switch (type) {
            case 0:
                return NetworkState.getInstance().getValue("nativebanner_edit_long");
            case 1:
                return NetworkState.getInstance().getValue("editBannerkey_long");
            case 2:
                return "YOUR_FACEBOOK_PLACEMENT_ID";
        }
        return "";
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onStickerDoubleTap(StickerItem sticker) {
    }

    @Override
    public void onStickerEntryClick(StickerEntry stickerEntry) {
    }

    @Override
    public void onCanvasTouch() {
    }

    @Override
    public void onStickerClick(StickerItem sticker) {
    }

    @Override
    public void onCanvasRelease() {
    }

    @Override
    public void onStickerEntryRelease(StickerEntry stickerEntry) {
    }

}
