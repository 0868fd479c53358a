/*
 * Lets the user paint brush strokes over the shared thumbnail in AppConfig.thumbBitmap, and hands
 * the strokes and rendered result back to the caller. onCreate loads that bitmap, then builds
 * views, adapters and listeners, and opens tab 0. The four brush icons and the eraser icon call
 * selectTab, which swaps the adapter shown in the horizontal list, passes its current brush to the
 * DissolveBrushView and restores that tab's saved seek bar progress. The seek bar listener turns
 * progress into a brush size and stores it back per tab. On confirm, saveAndFinish copies the
 * view's strokes into the static brushPathList and the rendered image into the static
 * resultBitmap, and returns the drawn region through intent extras.
 */
package com.dalvanix.brushcanvas.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.ButtonAnimUtil;
import midatix.github.com.base_libs.Utils.HideAnimUtil;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.display.DensityUtil;
import midatix.github.com.base_libs.Utils.screen.NavBarUtils;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.recycler.EdgeSpaceDecoration;
import midatix.github.com.base_libs.resource.FilterResource;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.sticker.StickerEntry;
import midatix.github.com.base_libs.view.bubbleSeekbar.BubbleSeekBar;

import com.bumptech.glide.Glide;
import com.debug.log.Logger;
import com.dalvanix.brushcanvas.R;
import com.dalvanix.brushcanvas.data.PatternBrushManager;
import com.dalvanix.brushcanvas.data.PresetRepository;
import com.dalvanix.brushcanvas.data.ShapeRepository;
import com.dalvanix.brushcanvas.data.StyleRepository;
import com.dalvanix.brushcanvas.data.TextureBrushManager;
import com.dalvanix.brushcanvas.brush.BrushItem;
import com.dalvanix.brushcanvas.model.BrushStroke;
import com.dalvanix.brushcanvas.brush.BrushStyle;
import com.dalvanix.brushcanvas.view.BrushColorAdapter;
import com.dalvanix.brushcanvas.view.BrushItemAdapter;
import com.dalvanix.brushcanvas.view.DissolveBrushView;
import com.dalvanix.brushcanvas.view.PaletteView;

import java.util.ArrayList;
import java.util.List;

public class Tem_BrushActivity_diy extends BaseActivity {

    /**
     * Index order matches the tab numbers used by selectTab and highlightTab: four brush icons at
     * 0 to 3, then the eraser at 4.
     */
    private ImageView[] toolIcons;
    private PatternBrushManager patternRepository;
    private TextureBrushManager textureRepository;
    private BrushColorAdapter brushAdapter;
    private BrushItemAdapter patternAdapter;
    private BrushItemAdapter textureAdapter;
    private android.view.View bottomTool;

    private RecyclerView listView;
    private BrushItemAdapter presetAdapter;
    /**
     * Slider progress remembered per tab; onProgressChanged writes the slot for currentTab and
     * selectTab restores it, so each tab keeps its own size. All start at 25.
     */
    public int presetProgress = 25;
    public int brushProgress = 25;
    public int textureProgress = 25;
    public int patternProgress = 25;
    public int eraserProgress = 25;
    private BubbleSeekBar sizeSeekBar;

    private Bitmap sourceBitmap;
    private ImageView canvasImage;
    private int bitmapWidth;
    private int bitmapHeight;
    private android.view.View titleView;
    private android.view.View backButton;
    private android.view.View goButton;
    private android.view.View sureButton;
    private BrushItemAdapter colorAdapter;
    private ImageView eraserImage;
    private ImageView brushIcon1;
    private ImageView brushIcon2;
    private ImageView brushIcon3;
    private ImageView brushIcon4;
    private android.view.View recyclerParent;
    private DissolveBrushView brushView;
    /**
     * Starts at -1 so the first selectTab(false, 0) from onCreate is not skipped by its equal-tab
     * early return.
     */
    int currentTab = -1;
    private android.view.View proButton;

    /**
     * When false, the next progress callback skips the size preview and sets this back to true.
     * selectTab clears it just before its own setProgress call, so switching tabs does not pop up
     * the preview.
     */
    public boolean suppressProgress = true;
    /**
     * Read from the "type" intent extra; together with AppConfig.isPremium it mirrors the canvas
     * image horizontally in initViews.
     */
    private boolean typeFlag;

    /**
     * Static sticker handed to brushView in initViews, so a caller can set it before starting this
     * activity.
     */
    public static StickerEntry oldBrushSticker;

    /**
     * True until tab 1 is first opened; that first visit forces item 4 of the color list as the
     * active brush.
     */
    public boolean isFirstVisit = true;
    /**
     * Static output filled by saveAndFinish; set back to null when the render matches an empty
     * bitmap.
     */
    public static Bitmap resultBitmap;
    /**
     * Static and shared with brushView in initViews, then refilled from brushView.pathList on
     * save, so strokes carry over to later launches in the same process.
     */
    public static List<BrushStroke> brushPathList = new ArrayList<>();
    public RelativeLayout guideLayout;
    public ImageView topRound, bottomRound;
    public LinearLayout realColorLayout;
    private ImageView sizePreview;
    private View sizePreviewLayout;

    private View paletteLayout;
    private View closePaletteButton;
    private PaletteView paletteView;
    /**
     * While true, canvasImage's touch listener consumes every touch to sample colors instead of
     * letting it through.
     */
    private boolean colorPickerActive;
    private int pickedColor;
    /**
     * Source bitmap scaled to canvasImage's measured size, so touch coordinates index its pixels
     * directly. Built once, on the first showColorPicker.
     */
    private Bitmap scaledBitmap;
    private boolean isPanelHidden = false;
    /**
     * Makes the onStart setup run only on the first start, not after returning from another
     * screen.
     */
    private boolean hasStarted = false;
    /**
     * Measured palette height; translating the palette by this amount parks it just below its
     * laid-out position.
     */
    private int paletteHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tem_brush_diy);
        // Defaults to false when the extra is missing, which leaves the canvas unmirrored.
        typeFlag = getIntent().getBooleanExtra("type", false);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        // With a navigation bar the root is padded by the status bar height, so content starts
        // below the status bar.
        if (NavBarUtils.hasNavBar(this)) {
            StatusBarUtils.setStatusBarStyle(this, false, true);
            findViewById(R.id.brush_root_view).
                    setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        // The preference defaults to true, so the guide overlay shows on every launch until it is
        // tapped once, which stores false.
        boolean isGuid = (Boolean) PrefHelper.get(this, "brush_sticker_guide", "brush_guide", true);
        guideLayout = findViewById(R.id.brush_guide_rl);
        if (isGuid) {
            guideLayout.setVisibility(android.view.View.VISIBLE);
            guideLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    guideLayout.setVisibility(android.view.View.GONE);
                    PrefHelper.put(Tem_BrushActivity_diy.this, "brush_sticker_guide", "brush_guide", false);
                }
            });
        }
        // Order matters: selectTab needs listView from initAdapters and toolIcons from initViews,
        // and setupListeners needs the views found in initViews.
        loadSourceBitmap();
        initViews();
        initAdapters();
        setupListeners();
        selectTab(false, 0);
    }

    /**
     * Copies the shared thumbnail reference. If it is null or recycled, sourceBitmap stays null
     * and the width and height stay 0; onStart then never sets an image, and showColorPicker gets
     * null from scaleBitmap and does nothing.
     */
    private void loadSourceBitmap() {
        sourceBitmap = AppConfig.thumbBitmap;

        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            sourceBitmap = null;
            return;
        }

        bitmapWidth = sourceBitmap.getWidth();
        bitmapHeight = sourceBitmap.getHeight();
    }

    /**
     * Runs only once. After 500 ms, posted on brushView, it tells the view the bitmap dimensions
     * and shows the bitmap underneath.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (hasStarted) return;

        if (sourceBitmap != null) {
            brushView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    brushView.setImageSize(bitmapWidth, bitmapHeight);
                    canvasImage.setImageBitmap(sourceBitmap);
                }
            }, 500);
        }
        hasStarted = true;

    }

    /**
     * Each time the activity comes back to the foreground, pro status is checked again. If it is
     * now granted, both adapters redraw and the pro button is hidden.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        System.gc();
        System.runFinalization();
        if (ProStatus.isPro(this)) {
            brushAdapter.notifyDataSetChanged();
            presetAdapter.notifyDataSetChanged();
            proButton.setVisibility(android.view.View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the downloader's context on every resume; onDestroy clears it
        // only if it still points here.
        ResourceDownloader.downloadContext = this;
    }

    private void initViews() {
        titleView = findViewById(R.id.brush_title_view);
        bottomTool = findViewById(R.id.bottom_tool);
        paletteLayout = findViewById(R.id.palette_layout);
        // Posted so the layout has been measured. The palette is first moved down by its own
        // height, then made visible, so it starts out of view. applyPaletteColor slides it to 0
        // and hidePalette slides it back.
        paletteLayout.post(new Runnable() {
            @Override
            public void run() {
                paletteHeight = paletteLayout.getMeasuredHeight();
                paletteLayout.setTranslationY(paletteHeight);
                paletteLayout.setVisibility(android.view.View.VISIBLE);
            }
        });

        closePaletteButton = findViewById(R.id.button_close_palette);
        closePaletteButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                hidePalette();
            }
        });
        paletteView = findViewById(R.id.palette_view);
        paletteView.setColor(0xffd11d6e);
        // Each palette change builds a fresh BrushStyle carrying only the new color and makes it
        // the active brush.
        paletteView.setOnColorChangedListener(new PaletteView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int value) {
                BrushStyle style = new BrushStyle();
                style.setColor(value);
                brushView.setSelectBrushRes(style);
            }
        });

        topRound = findViewById(R.id.top_round);
        bottomRound = findViewById(R.id.bottom_round);

        realColorLayout = findViewById(R.id.real_show_color_ll);

        backButton = findViewById(R.id.btn_back);
        goButton = findViewById(R.id.btn_go);
        sureButton = findViewById(R.id.btn_sure);
        recyclerParent = findViewById(R.id.recparent);

        brushIcon1 = findViewById(R.id.brush1);
        brushIcon2 = findViewById(R.id.brush2);
        brushIcon3 = findViewById(R.id.brush3);
        brushIcon4 = findViewById(R.id.brush4);

        sizePreviewLayout = findViewById(R.id.rl_show);
        sizePreview = findViewById(R.id.show_size_real_time);
        // 34 becomes 34 / 1.5 ≈ 22.7 dp for the preview circle's width and height.
        setSizePreview(34);
        brushView = findViewById(R.id.dissolve_brush);
        proButton = findViewById(R.id.btn_pro);
        android.view.View imgOK = findViewById(R.id.img_sure);
        ButtonAnimUtil.setClickAnim(backButton);
        ButtonAnimUtil.setClickAnim(goButton);
        ButtonAnimUtil.setClickAnim(sureButton, imgOK);

        // The view gets the static list itself, so strokes saved by a previous session are there
        // when it opens.
        brushView.setBrushPathList(brushPathList);
        brushView.setOldBurshSticker(oldBrushSticker);
        brushView.setBrushSize(DensityUtil.dpToPx(this, 10.0f));

        sizeSeekBar = findViewById(R.id.myseek);
        canvasImage = findViewById(R.id.imgshow);
        // Mirroring needs both the global premium flag and the "type" extra.
        if (AppConfig.isPremium && typeFlag) {
            canvasImage.setScaleX(-1);
        }

        // Touches are consumed only in color picker mode; otherwise returning false leaves them
        // for the canvas's normal handling. On down or move, the pixel under the finger is sampled
        // from scaledBitmap, which matches the view's size, so no coordinate mapping is needed. On
        // up or cancel, the last sample is applied and picker mode ends.
        canvasImage.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, MotionEvent event) {
                if (colorPickerActive) {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // Applies the sampled color to the color adapter's current brush,
                        // whichever tab is showing, and then closes the picker.
                        BrushStyle style = (BrushStyle) brushAdapter.getCurrentBrush();
                        style.setColor(pickedColor);
                        brushView.setSelectBrushRes(style);
                        hideColorPicker();
                    } else {
                        // getPixel throws for coordinates outside the bitmap, so a drag past the
                        // edge is ignored and keeps the last sampled color.
                        if (event.getX() >= 0 && event.getY() >= 0 &&
                                event.getX() < scaledBitmap.getWidth() && event.getY() < scaledBitmap.getHeight()) {
                            int color = scaledBitmap.getPixel((int) event.getX(), (int) event.getY());

                            // Puts the bubble's bottom center at the finger. For example, a 60 px
                            // wide bubble with a touch at x = 200 gets left = 170.
                            realColorLayout.setX(event.getX() - realColorLayout.getWidth() / 2);
                            realColorLayout.setY(event.getY() - realColorLayout.getHeight());
                            bottomRound.setBackgroundColor(color);
                            topRound.setBackgroundColor(color);
                            pickedColor = color;
                            brushAdapter.setDefaultBackgroundColor(color);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        eraserImage = findViewById(R.id.eraser);

        // Needs brushView, found above, because it asks the view for its undo and redo state.
        updateButtonStates();
        toolIcons = new ImageView[]{brushIcon1, brushIcon2, brushIcon3, brushIcon4, eraserImage};

        // Icons are decoded at 30 × 36 dp. At density 3 that is 90 × 108 px.
        int iconWidth = (int) (AppConfig.density * 30f);
        int iconHeight = (int) (AppConfig.density * 36f);
        Glide.with(this).load(Integer.valueOf(R.drawable.btn_brush1)).override(iconWidth, iconHeight).into(brushIcon1);
        Glide.with(this).load(Integer.valueOf(R.drawable.btn_brush2)).override(iconWidth, iconHeight).into(brushIcon2);
        Glide.with(this).load(Integer.valueOf(R.drawable.btn_brush3)).override(iconWidth, iconHeight).into(brushIcon3);
        Glide.with(this).load(Integer.valueOf(R.drawable.btn_brush4)).override(iconWidth, iconHeight).into(brushIcon4);
        Glide.with(this).load(Integer.valueOf(R.drawable.btn_erase_)).override(iconWidth, iconHeight).into(eraserImage);

        highlightTab(0);
    }

    /**
     * Treats length as dp after dividing by 1.5, then converts to pixels for the preview circle's
     * width and height.
     */
    private void setSizePreview(int length) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sizePreview.getLayoutParams();
        params.width = DensityUtil.dpToPx(this, length / 1.5f);
        params.height = DensityUtil.dpToPx(this, length / 1.5f);
        sizePreview.setLayoutParams(params);
    }

    /**
     * Hides the color picker on every call, even when the tab is unchanged. animate is true only
     * for the eraser. That branch returns early while isPanelHidden is set, but currentTab has
     * already changed by then. It passes null as the brush, hides the list, toggles isPanelHidden
     * and restores the eraser progress. Any other tab shows its adapter, brush and saved progress.
     */
    private void selectTab(boolean animate, int tab) {
        hideColorPicker();
        Logger.log("num   = " + tab);
        if (currentTab == tab) return;
        currentTab = tab;
        // Cleared here so the setProgress calls below are treated as programmatic and do not show
        // the size preview.
        suppressProgress = false;
        if (animate) {
            if (isPanelHidden) return;
            brushView.setSelectBrushRes(null);
            recyclerParent.setVisibility(android.view.View.GONE);
            highlightTab(tab);
            isPanelHidden = !isPanelHidden;

            sizeSeekBar.setProgress(eraserProgress);
        } else {
            if (tab == 0) {
                listView.setAdapter(presetAdapter);
                brushView.setSelectBrushRes(presetAdapter.getCurrentBrush());
                sizeSeekBar.setProgress(presetProgress);
            } else if (tab == 1) {
                listView.setAdapter(brushAdapter);
                brushView.setSelectBrushRes(brushAdapter.getCurrentBrush());
                sizeSeekBar.setProgress(brushProgress);
                // Runs once per activity instance. It overrides the adapter's current brush with
                // item 4 and marks the panel as shown.
                if (isFirstVisit) {
                    brushAdapter.setSelectedPosition(4);
                    brushView.setSelectBrushRes((BrushItem) brushAdapter.items.get(4));
                    resetPanel(4);
                    isFirstVisit = false;
                }
            } else if (tab == 2) {
                listView.setAdapter(textureAdapter);
                brushView.setSelectBrushRes(textureAdapter.getCurrentBrush());
                sizeSeekBar.setProgress(textureProgress);
            } else {
                listView.setAdapter(colorAdapter);
                brushView.setSelectBrushRes(colorAdapter.getCurrentBrush());
                sizeSeekBar.setProgress(patternProgress);
            }
            recyclerParent.setVisibility(android.view.View.VISIBLE);
            highlightTab(tab);
            isPanelHidden = false;
        }
    }

    /**
     * Full opacity for the selected index and 0.45 for the others. Index 4 highlights the eraser.
     */
    private void highlightTab(int index) {
        for (int i = 0; i < toolIcons.length; i++) {
            if (i == index) {
                toolIcons[i].setAlpha(1f);
            } else {
                toolIcons[i].setAlpha(0.45f);
            }
        }
    }

    private void initAdapters() {
        listView = findViewById(R.id.myrec2);
        patternRepository = PatternBrushManager.getInstance(this);
        textureRepository = TextureBrushManager.getInstance(this);

        // The color list is built from both the texture and pattern managers. Its listener treats
        // position 0 as the eyedropper and position 3 as the palette.
        brushAdapter = new BrushColorAdapter(this, textureRepository, patternRepository, true);

        presetAdapter = new BrushItemAdapter(this, PresetRepository.getInstance(this), true);
        colorAdapter = new BrushItemAdapter(this, ShapeRepository.getInstance(this));
        textureAdapter = new BrushItemAdapter(this, StyleRepository.getInstance(this));

        brushAdapter.setListener(new BrushColorAdapter.BrushSelectListener() {
            @Override
            public void onBrushSelected(int position, FilterResource style) {
                // Position 0 enters color picker mode, and position 3 applies the palette color
                // and slides the palette up. Any other position becomes the active brush.
                if (position == 0) {
                    showColorPicker();
                } else if (position == 3) {
                    hideColorPicker();
                    applyPaletteColor();
                } else {
                    hideColorPicker();
                    brushView.setSelectBrushRes((BrushItem) style);
                    resetPanel(position);
                }
            }

            @Override
            public void onLockStateChanged(boolean addPro) {
                brushView.setProStatus(addPro);
                boolean isPro = brushView.getShowPro();
                if (addPro || isPro) {
                    if (ProStatus.isPro(Tem_BrushActivity_diy.this)) {
                        proButton.setVisibility(android.view.View.GONE);
                    } else {
                        proButton.setVisibility(android.view.View.VISIBLE);
                    }
                } else {
                    proButton.setVisibility(android.view.View.GONE);
                }
            }
        });

        presetAdapter.setListener(new BrushItemAdapter.BrushSelectListener() {
            @Override
            public void onBrushSelected(int position, FilterResource style) {
                brushView.setSelectBrushRes((BrushItem) style);
                resetPanel(position);
            }

            @Override
            public void onLockStateChanged(boolean addPro) {
                brushView.setProStatus(addPro);
                boolean isPro = brushView.getShowPro();
                if (addPro || isPro) {
                    if (ProStatus.isPro(Tem_BrushActivity_diy.this)) {
                        proButton.setVisibility(android.view.View.GONE);
                    } else {
                        proButton.setVisibility(android.view.View.VISIBLE);
                    }
                } else {
                    proButton.setVisibility(android.view.View.GONE);
                }
            }
        });

        colorAdapter.setListener(new BrushItemAdapter.BrushSelectListener() {
            @Override
            public void onBrushSelected(int position, FilterResource style) {
                brushView.setSelectBrushRes((BrushItem) style);
                resetPanel(position);
            }

            // Lock changes from the shape and style lists are not acted on, so they never show or
            // hide the pro button.
            @Override
            public void onLockStateChanged(boolean addPro) {

            }
        });

        textureAdapter.setListener(new BrushItemAdapter.BrushSelectListener() {
            @Override
            public void onBrushSelected(int position, FilterResource style) {
                brushView.setSelectBrushRes((BrushItem) style);
                resetPanel(position);
            }

            @Override
            public void onLockStateChanged(boolean addPro) {

            }
        });

        // A horizontal list shared by all four tabs; selectTab only swaps its adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        listView.setLayoutManager(layoutManager);
        EdgeSpaceDecoration edgeSpaceDecoration = new EdgeSpaceDecoration();
        listView.addItemDecoration(edgeSpaceDecoration);
    }

    private void showSizeSeekBar() {
        ViewCompat.animate(sizeSeekBar).alpha(1f);
    }

    private void hideSizeSeekBar() {
        ViewCompat.animate(sizeSeekBar).alpha(0f);
    }

    private void showPalette() {
        ViewCompat.animate(paletteLayout).alpha(1f);
    }

    /**
     * Checks paletteView's visibility but fades the whole paletteLayout.
     */
    private void hidePaletteIfVisible() {
        if (paletteView.getVisibility() == View.VISIBLE) {
            ViewCompat.animate(paletteLayout).alpha(0f);
        }
    }

    private void hideTitleAndBottom() {
        ViewCompat.animate(titleView).alpha(0f);
        ViewCompat.animate(bottomTool).alpha(0f);
    }

    private void showTitleAndBottom() {
        ViewCompat.animate(titleView).alpha(1f);
        ViewCompat.animate(bottomTool).alpha(1f);
    }

    /**
     * Needs canvasImage to be measured, since the scaled copy takes its measured size. Without a
     * source bitmap it returns before setting colorPickerActive, so the mode never starts.
     */
    private void showColorPicker() {
        if (scaledBitmap == null) {
            scaledBitmap = scaleBitmap(sourceBitmap, canvasImage.getMeasuredWidth(), canvasImage.getMeasuredHeight());
        }
        if (scaledBitmap == null) {
            return;
        }
        colorPickerActive = true;
        // brushView becomes GONE once its fade ends, so it stops receiving touches while colors
        // are sampled.
        ViewCompat.animate(brushView).alpha(0f).withEndAction(new Runnable() {
            @Override
            public void run() {
                brushView.setVisibility(android.view.View.GONE);
            }
        });
        realColorLayout.setVisibility(android.view.View.VISIBLE);
        ViewCompat.animate(realColorLayout).alpha(1f);
        hideSizeSeekBar();
    }

    /**
     * The brush view is made visible at once and then faded in. The color bubble is made GONE only
     * after its fade-out ends.
     */
    private void hideColorPicker() {
        colorPickerActive = false;
        brushView.setVisibility(android.view.View.VISIBLE);
        ViewCompat.animate(brushView).alpha(1f);
        ViewCompat.animate(realColorLayout).alpha(0f).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (realColorLayout != null) {
                    realColorLayout.setVisibility(View.GONE);
                }
            }
        });
        showSizeSeekBar();
    }

    /**
     * Builds a brush from the palette's current color and slides the palette into view. The close
     * button slides it away again.
     */
    private void applyPaletteColor() {
        BrushStyle style = new BrushStyle();
        style.setColor(paletteView.getColor());
        brushView.setSelectBrushRes(style);
        ViewCompat.animate(paletteLayout).translationY(0f);
    }

    private void hidePalette() {
        ViewCompat.animate(paletteLayout).translationY((float) paletteHeight);
    }

    private void setupListeners() {
        // Back undoes and go redoes through togglePanel, which also refreshes both buttons'
        // enabled look.
        backButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                togglePanel(true);
            }
        });

        goButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                togglePanel(false);
            }
        });

        // While the pro button is showing, confirming only plays the reminder animation on it, and
        // the result is not saved.
        sureButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (proButton.getVisibility() == android.view.View.VISIBLE) {
                    ButtonAnimUtil.remind(proButton);
                } else {
                    saveAndFinish();
                }
            }
        });

        // Each tab icon asks brushView to recheck pro status and hides the pro button if it is not
        // needed. These handlers never show it; that happens through the adapter and view
        // callbacks.
        brushIcon1.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                brushView.checkProStatus();
                if (!brushView.getShowPro()) {
                    proButton.setVisibility(android.view.View.GONE);
                }
                selectTab(false, 0);
                AppConfig.getHelper().logEvent("[Edit Menu Brush] click brush 4");
            }
        });

        brushIcon2.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Logger.log("显示 " + brushView.getShowPro());
                brushView.checkProStatus();
                if (!brushView.getShowPro()) {
                    proButton.setVisibility(android.view.View.GONE);
                }
                selectTab(false, 1);
                AppConfig.getHelper().logEvent("[Edit Menu Brush] click brush 1");
            }
        });

        brushIcon3.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                brushView.checkProStatus();
                Logger.log("显示 " + brushView.getShowPro());
                if (!brushView.getShowPro()) {
                    proButton.setVisibility(android.view.View.GONE);
                }
                selectTab(false, 2);
                AppConfig.getHelper().logEvent("[Edit Menu Brush] click brush 2");
            }
        });

        brushIcon4.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                brushView.checkProStatus();
                if (!brushView.getShowPro()) {
                    proButton.setVisibility(android.view.View.GONE);
                }
                selectTab(false, 3);
                AppConfig.getHelper().logEvent("[Edit Menu Brush] click brush 3");
            }
        });

        eraserImage.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                brushView.checkProStatus();
                if (!brushView.getShowPro()) {
                    proButton.setVisibility(android.view.View.GONE);
                }
                selectTab(true, 4);
                AppConfig.getHelper().logEvent("[Edit Menu Brush] click eraser");
            }
        });

        proButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                AppConfig.openBuyPro(Tem_BrushActivity_diy.this);
            }
        });

        brushView.setClickListener(new DissolveBrushView.OnDissolveListener() {
            // Hides the title bar, bottom tools, slider and palette while a stroke is being drawn,
            // and restores them when it ends.
            @Override
            public void onDrawStart() {
                hideTitleAndBottom();
                hideSizeSeekBar();
                hidePaletteIfVisible();
            }

            @Override
            public void onDrawEnd() {
                showTitleAndBottom();
                showSizeSeekBar();
                showPalette();
                // After each stroke, the undo and redo buttons are re-enabled or dimmed to match
                // the view's history.
                updateButtonStates();
            }

            @Override
            public void onShowSizeBar() {
                showSizeSeekBar();
            }

            @Override
            public void onProVisibilityChanged(boolean showPro) {
                if (showPro && !ProStatus.isPro(Tem_BrushActivity_diy.this)) {
                    proButton.setVisibility(android.view.View.VISIBLE);
                } else {
                    proButton.setVisibility(android.view.View.GONE);
                }
            }
        });

        sizeSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // px = density × 0.22 × progress + 2 × density. At density 3 and progress 25: 16.5
                // + 6 = 22.5, truncated to 22. Tab 1 doubles this to 44.
                int real_progress = (int) (AppConfig.density * 22 / 100 * progress + AppConfig.density * 2);
                if (currentTab == 1) {
                    brushView.setBrushSize(real_progress * 2);
                } else {
                    brushView.setBrushSize(real_progress);
                }
                // The per-tab slot below is updated even when the preview is suppressed, so
                // programmatic changes are stored too.
                if (suppressProgress) {
                    sizePreviewLayout.setVisibility(android.view.View.VISIBLE);
                    TextView sizeTextView = findViewById(R.id.show_size_real_size_tv);
                    sizeTextView.setText(progress + "");
                    setSizePreview(real_progress);
                } else {
                    suppressProgress = true;
                }
                if (currentTab == 0) {
                    presetProgress = progress;
                } else if (currentTab == 1) {
                    brushProgress = progress;
                } else if (currentTab == 2) {
                    textureProgress = progress;
                } else if (currentTab == 3) {
                    patternProgress = progress;
                } else if (currentTab == 4) {
                    eraserProgress = progress;
                }

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }

            // Hides the size preview 150 ms after the finger lifts. runOnUiThread makes the hide
            // run on the UI thread.
            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, final int progress, float progressFloat) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HideAnimUtil.hide(sizePreviewLayout);
                                sizePreviewLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }, 150);
            }
        });

        // Leaves without setting a result and without clearing AppConfig.thumbBitmap, unlike
        // saveAndFinish.
        findViewById(R.id.gallery_back).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });
    }

    private void togglePanel(boolean isBack) {
        hideColorPicker();
        if (isBack) {
            brushView.undo();
        } else {
            brushView.redo();
        }
        updateButtonStates();
    }

    /**
     * Ignores position and only marks the panel as shown, so the eraser branch in selectTab can
     * run again.
     */
    public void resetPanel(int position) {
        isPanelHidden = false;
    }

    /**
     * Empty redo or undo history dims its button to 0.2 and makes it unclickable. With empty redo
     * and the panel hidden, the eraser icon is reset to its default drawable.
     */
    private void updateButtonStates() {
        if (!brushView.isRedoEmpty()) {
            goButton.setAlpha(1f);
            goButton.setClickable(true);
        } else {
            goButton.setAlpha(0.2f);
            goButton.setClickable(false);
            if (isPanelHidden) {
                eraserImage.setImageResource(R.drawable.btn_erase_);
            }
        }

        if (!brushView.isUndoEmpty()) {
            backButton.setAlpha(1f);
            backButton.setClickable(true);
        } else {
            backButton.setAlpha(0.2f);
            backButton.setClickable(false);
        }
    }

    /**
     * Clears and refills the static list rather than replacing it, which keeps the same list
     * object that brushView was given.
     */
    private void saveAndFinish() {
        if (brushPathList == null) {
            brushPathList = new ArrayList<>();
        }
        brushPathList.clear();
        brushPathList.addAll(brushView.pathList);
        resultBitmap = brushView.getResultBitmap(20);
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            boolean isSame = false;
            try {
                // A freshly created bitmap has all pixels zero, so sameAs is true only when
                // nothing visible was rendered. If allocating it runs out of memory, isSame stays
                // false and the result is returned anyway.
                Bitmap mWhiteBit = Bitmap.createBitmap(resultBitmap.getWidth(), resultBitmap.getHeight(), resultBitmap.getConfig());
                isSame = resultBitmap.sameAs(mWhiteBit);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            // An empty drawing finishes without RESULT_OK and with resultBitmap null.
            if (isSame) {
                resultBitmap = null;
                AppConfig.thumbBitmap = null;
                finish();
            } else {
                Logger.log("brushView.getWidth():" + brushView.getWidth());
                Intent intent = new Intent();
                // Returns brushView's topX and topY along with the view's width and height as
                // floats, so the caller can place the result relative to the canvas.
                intent.putExtra("topx", brushView.topX);
                intent.putExtra("topy", brushView.topY);
                intent.putExtra("allx", (float) brushView.getWidth());
                intent.putExtra("ally", (float) brushView.getHeight());
                setResult(RESULT_OK, intent);
                AppConfig.thumbBitmap = null;
                finish();
            }
        } else {
            // AppConfig.thumbBitmap is cleared on every exit path of this method.
            AppConfig.thumbBitmap = null;
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK; back finishes with no result and returns false.
        if (keyCode == 4) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Clears the downloader context only if it still points here, so a newer activity's
     * registration is kept.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (brushView != null) {
            brushView.release();
        }
        BitmapLoader2.recycle(canvasImage);
        sourceBitmap = null;
        if (ResourceDownloader.downloadContext == this) {
            ResourceDownloader.downloadContext = null;
        }
        guideLayout.setVisibility(android.view.View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Width and height are scaled separately, so the aspect ratio can change. For example, 400 ×
     * 300 into 1080 × 810 gives 2.7 on both axes. A null source returns null. Filtering is off
     * (false).
     */
    private Bitmap scaleBitmap(Bitmap pSourceBmp, float pDstWidth, float pDstHeight) {
        if (pSourceBmp == null) {
            return null;
        }
        int srcWidth = pSourceBmp.getWidth();
        int srcHeight = pSourceBmp.getHeight();
        // 计算 宽高缩放率
        float scaleWidth = (pDstWidth / (float) srcWidth);
        float scaleHeight = (pDstHeight / (float) srcHeight);
        Logger.log("scaleWidth  " + scaleWidth);
        Logger.log("scaleHeight  " + scaleHeight);
        // 创建操作图片的矩阵对象
        Matrix matrix = new Matrix();
        // 缩放图片操作
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(pSourceBmp, 0, 0, srcWidth, srcHeight, matrix, false);
    }
}
