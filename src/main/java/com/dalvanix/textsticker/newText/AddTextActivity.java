/*
 * Drives the text-sticker editing screen. It takes a text and a sticker position from its starting
 * intent or from EventBus maps, then places or updates a StickerTextView inside AddTextView. Font,
 * color, outline, background, shadow, spacing, alignment and letter-case choices from the font
 * grid, AddTextColorView and AddTextAdjustView are routed to the currently selected sticker. Text
 * entry happens in AddTextEditAct, which this screen launches and which answers with an "add_text"
 * map; "edit_text" maps select a sticker and can restore its style from a HistoryTextStickeBean.
 * Palette choices are stored on the sticker as indices, and syncControlsWithSticker reads them
 * back so the panels show that sticker's state. The confirm, OK and back paths post a
 * "refresh_text_bit" map carrying the current sticker before finishing, while the close dialog
 * finishes without one.
 */
package com.dalvanix.textsticker.newText;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.display.DensityUtil;
import midatix.github.com.base_libs.Utils.screen.NavBarUtils;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bitmap.BitmapSaver;
import midatix.github.com.base_libs.bean.history.HistoryTextStickeBean;
import midatix.github.com.base_libs.dialog.common.ConfirmDialog;
import midatix.github.com.base_libs.view.adjustbar.SeekBarView;

import com.debug.log.Logger;
import com.dalvanix.textsticker.R;
import com.dalvanix.textsticker.instatetext.font.manager.FontManager;
import com.dalvanix.textsticker.instatetext.textview.InstaTextView;
import com.dalvanix.textsticker.newText.adapter.FontAdapter;
import com.dalvanix.textsticker.newText.style.FontOption;
import com.dalvanix.textsticker.newText.style.TextStyle;
import com.dalvanix.textsticker.newText.view.AddTextAdjustView;
import com.dalvanix.textsticker.newText.view.AddTextColorView;
import com.dalvanix.textsticker.newText.view.AddTextView;
import com.dalvanix.textsticker.newText.view.StickerTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registers on the default EventBus at the end of onCreate and unregisters in onDestroy. The
 * handler therefore only ever sees fields that bindViews has already set.
 */
public class AddTextActivity extends BaseActivity {


    public RelativeLayout rootLayout;
    private AddTextView addTextView;
    public LinearLayout container;
    /**
     * Text handed in by the intent or by the latest "add_text" map. When it is empty at start, no
     * sticker is placed.
     */
    public String stickerText;
    /**
     * Position of the sticker the text belongs to. -1 (the intent default) marks a new sticker,
     * and the event handler also treats any value at or beyond the sticker layer's child count as
     * a new one.
     */
    public int stickerIndex;
    public TextView placeholderText;
    public RelativeLayout fontLayout;
    private LinearLayout menuContainer;
    public ImageView storeFontView;
    private ImageView keyboardButton;
    private ImageView textTabButton;
    private ImageView colorTabButton;
    private ImageView adjustTabButton;
    private ImageView okButton;
    public ImageView localFontButton;
    public GridView fontGrid;
    public FontAdapter fontAdapter;
    public List<FontOption> fontItems;
    public AddTextColorView colorView;
    public AddTextAdjustView adjustView;
    private ImageView confirmButton;
    public ImageView closeButton;
    public ConfirmDialog confirmDialog;
    private ImageView addTextButton;
    public ImageView snapButton;
    /**
     * True when text goes through addSnapText rather than addText. It is set from the intent, by
     * the two add buttons and by openTextEditor, and read when the editor's "add_text" reply
     * arrives.
     */
    public boolean isSnap;
    public LinearLayout bottomMenu;
    public View addTextFrame;
    public View snapFrame;
    public ImageView currentTabView;//记录当前的tap标签
    public String[] colorArray;//用于保存文字前景的颜色数组
    /**
     * Canvas size from the intent extras "width" and "height", 0 when absent. canvasHeight also
     * decides the centering shift in adjustForKeyboard.
     */
    public int canvasWidth;
    public int canvasHeight;
    private RelativeLayout titleLayout;
    private ImageView eraseCloseButton;
    private ImageView eraseOkButton;
    private ImageView eraseGoButton;
    private ImageView eraseBackButton;
    public ImageView penSizeIcon;
    private RelativeLayout eraseTitleLayout;
    private SeekBarView penSizeSeekBar;
    public LinearLayout penSizeLayout;
    private RadioButton eraseRadioButton;
    private RadioButton penRadioButton;
    private LinearLayout eraseLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A double tap on a text of the collage editor hands its picture over as editBounds: it
        // becomes the picture of this screen and of its entry screen.
        if (AddTextView.editBounds != null) {
            AddTextView.snapBitmap = AddTextView.editBounds;
            AddTextView.editBounds = null;
        }
        if (AddTextEditAct.editBounds != null) {
            AddTextEditAct.stickerBitmap = AddTextEditAct.editBounds;
            AddTextEditAct.editBounds = null;
        }
        setContentView(R.layout.add_text_layout);
        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            // 设置底部导航栏为黑色
            window.setNavigationBarColor(Color.BLACK);
        }
        // Only when a navigation bar is present is the status bar configured through
        // StatusBarUtils and the root view padded by its height.
        if (NavBarUtils.hasNavBar(this)) {
            StatusBarUtils.setStatusBar(this, false, true);
            ViewGroup mContentView = (ViewGroup) findViewById(R.id.add_text_root_view);
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            //增加上去statusBar的高度padding
            mContentView.setPadding(0, statusBarHeight, 0, 0);
        }

        // These extras are read before bindViews, which passes canvasWidth and canvasHeight to
        // addTextView and uses isSnap in initViewState. Reading them later would lay out the
        // screen with the defaults.
        isSnap = getIntent().getBooleanExtra("isSnap", false);
        stickerText = getIntent().getStringExtra(AddTextEditAct.EXTRA_TEXT);
        stickerIndex = getIntent().getIntExtra(AddTextEditAct.EXTRA_POSITION, -1);
        canvasHeight = getIntent().getIntExtra("height", 0);
        canvasWidth = getIntent().getIntExtra("width", 0);
        // bindViews must run first, because initFontList fills fontGrid and setListeners attaches
        // to every bound view.
        bindViews();
        initFontList();
        setListeners();
        if (!TextUtils.isEmpty(stickerText)) {
            if (isSnap) {
                // In snap mode with no stickers yet, addSnapText is deferred by 200 ms through a
                // Handler on the main looper. When stickers already exist, it runs at once.
                if (addTextView.stickerLayer.getChildCount() == 0) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addTextView.addSnapText(stickerText, stickerIndex);
                        }
                    }, 200);
                } else {
                    addTextView.addSnapText(stickerText, stickerIndex);
                }
            } else {
                // Non-snap text is added at once, and adjustForKeyboard is posted so that it
                // measures the sticker and the menu on a later main-thread message.
                addTextView.addText(stickerText, stickerIndex);
                //显示当前编辑的文字
                addTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        adjustForKeyboard();
                    }
                });
            }

        }
        // The snap entry button is visible only when the app name equals
        // AppConfig.squareQuickName.
        if (AppConfig.appName.equals(AppConfig.squareQuickName)) {
            snapButton.setVisibility(View.VISIBLE);
        } else {
            snapButton.setVisibility(View.GONE);
        }
        // Registered last, after every view is bound, so an incoming map never meets an unset
        // field.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds one FontOption per typeface from InstaTextView.getTfList(), naming it by the base
     * file name of FontManager's item at the same index, so the two lists are read as parallel. If
     * the typeface list is null, FontManager is reset and the list fetched again. The adapter is
     * created only once; reloadFonts later refills this same fontItems list.
     */
    private void initFontList() {
        fontItems = new ArrayList<>();
        List<Typeface> tfList = InstaTextView.getTfList();
        FontManager fontManager = FontManager.getInstance();
        if (tfList==null){
            FontManager.reset();
            tfList = InstaTextView.getTfList();
            fontManager = FontManager.getInstance();
        }
        for (int i = 0; i < tfList.size(); i++) {
            FontOption fontOption = new FontOption(tfList.get(i), getFileBaseName(fontManager.getFontItem(i).getPath()), false);
            fontItems.add(fontOption);
        }
        if (fontAdapter == null) {
            fontAdapter = new FontAdapter(this, fontItems);
            fontGrid.setAdapter(fontAdapter);
        }
        // Replaces the grid's default selection highlight with a transparent drawable.
        fontGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Returns the text between the last '/' and the last '.': "/fonts/Roboto.ttf" gives "Roboto",
     * and "Roboto.ttf" (no slash, so begin index 0) also gives "Roboto". Any exception, such as a
     * null path or a name without a dot (end index -1), yields the empty string. applyFont and
     * syncControlsWithSticker skip items whose name is empty.
     */
    private String getFileBaseName(String path) {
        try {
            return path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));

        } catch (Exception e) {
            return "";
        }
    }

    /** True when the path, or its file's base name, is the font name. */
    private boolean namesFont(String path, String fontName) {
        return path.equals(fontName) || getFileBaseName(path).equals(fontName);
    }

    /**
     * Looks up every view, sets the starting icons, passes the canvas size to addTextView and
     * applies the starting panel state. When AddTextView.instance is null, finish() is called;
     * finish only schedules the close, so the rest of this method still runs.
     */
    private void bindViews() {
        rootLayout = findViewById(R.id.rl);
        //输入文字的框
        container = findViewById(R.id.add_container);
        addTextView = findViewById(R.id.add_text_view);
        if (AddTextView.instance == null) {
            finish();
        }
        placeholderText = findViewById(R.id.add_text_zhanwei);
        keyboardButton = findViewById(R.id.addtext_keyboard);
        textTabButton = findViewById(R.id.addtext_text);
        colorTabButton = findViewById(R.id.addtext_color);
        adjustTabButton = findViewById(R.id.addtext_adjust);
        okButton = findViewById(R.id.addtext_ok);
        keyboardButton.setImageResource(R.drawable.add_text_keyboard);
        textTabButton.setImageResource(R.drawable.add_text_font_new);
        colorTabButton.setImageResource(R.drawable.add_text_color);
        adjustTabButton.setImageResource(R.drawable.add_text_adjust);
        okButton.setImageResource(R.drawable.img_enter);
        //控制字体和背景的容器
        menuContainer = findViewById(R.id.addtext_menu_contianer);
        fontGrid = findViewById(R.id.addtext_grid);
        fontLayout = findViewById(R.id.add_font_rl);
        storeFontView = findViewById(R.id.addtext_store_font);
        localFontButton = findViewById(R.id.addtext_local_font);
        colorView = findViewById(R.id.addtext_colorview);
        adjustView = findViewById(R.id.addtext_adjustview);
        confirmButton = findViewById(R.id.add_text_ok);
        closeButton = findViewById(R.id.add_text_close);
        addTextButton = findViewById(R.id.add_text);
        addTextFrame = findViewById(R.id.add_text_fl);
        snapButton = findViewById(R.id.add_text_snap);
        snapFrame = findViewById(R.id.add_text_snap_fl);
        bottomMenu = findViewById(R.id.add_text_bottom_menu);

        titleLayout = findViewById(R.id.add_text_title);
        eraseCloseButton = findViewById(R.id.add_text_erase_close);
        eraseOkButton = findViewById(R.id.add_text_erase_ok);
        eraseGoButton = findViewById(R.id.add_text_erase_go);
        eraseBackButton = findViewById(R.id.add_text_erase_back);
        penSizeIcon = findViewById(R.id.add_text_pen_size_icon);
        eraseTitleLayout = findViewById(R.id.add_text_erase_title);
        penSizeSeekBar = findViewById(R.id.add_text_pen_size);
        penSizeLayout = findViewById(R.id.add_text_pen_size_ll);
        eraseRadioButton = findViewById(R.id.add_text_erase_rb);
        penRadioButton = findViewById(R.id.add_text_pen_rb);
        eraseLayout = findViewById(R.id.add_text_erase_ll);

        closeButton.setImageResource(R.drawable.close_white_new);
        confirmButton.setImageResource(R.drawable.img_enter);
        eraseCloseButton.setImageResource(R.drawable.close_white_new);
        eraseOkButton.setImageResource(R.drawable.img_enter);
        eraseGoButton.setImageResource(R.drawable.add_brush_back_sel);
        eraseBackButton.setImageResource(R.drawable.add_brush_go_sel);
        addTextButton.setImageResource(R.drawable.add_text_add);
        snapButton.setImageResource(R.drawable.add_text_snap);
        penSizeIcon.setImageResource(R.drawable.add_text_size);
        // Both history arrows of the erase bar start disabled.
        eraseBackButton.setEnabled(false);
        eraseGoButton.setEnabled(false);

        Logger.log("width = " + canvasWidth);
        Logger.log("height = " + canvasHeight);
        // The size is passed on only when both sides are known; otherwise addTextView keeps its
        // own size.
        if (canvasWidth != 0 && canvasHeight != 0) {
            addTextView.setCanvasSize(canvasWidth, canvasHeight);
        }
        initViewState();

    }

    /**
     * Sets the panels for the current mode. Normal mode opens the styling layout: font tab
     * selected, font grid shown, color and adjust panels hidden, bottom menu and title hidden, and
     * pen size reset to 50. Snap mode ends editing in addTextView and shows the bottom menu
     * instead of the styling menu. It runs at creation and after each text the editor returns.
     */
    private void initViewState() {
        if (!isSnap) {
            selectTab(1);
            currentTabView = textTabButton;
            fontLayout.setVisibility(View.VISIBLE);
            adjustView.setVisibility(View.GONE);
            colorView.setVisibility(View.GONE);
            menuContainer.setVisibility(View.VISIBLE);
            placeholderText.setVisibility(View.VISIBLE);
            bottomMenu.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            penSizeSeekBar.setValue(50);
        } else {
            addTextView.endEditing();
            menuContainer.setVisibility(View.GONE);
            bottomMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the three tab icons so the chosen one shows its "_s" drawable: 1 is the font tab, 2
     * adjust and 3 color. Any other value leaves the icons unchanged.
     */
    private void selectTab(int i) {
        switch (i) {
            case 1:
                textTabButton.setImageResource(R.drawable.add_text_font_new_s);
                adjustTabButton.setImageResource(R.drawable.add_text_adjust);
                colorTabButton.setImageResource(R.drawable.add_text_color);
                break;
            case 2:
                textTabButton.setImageResource(R.drawable.add_text_font_new);
                adjustTabButton.setImageResource(R.drawable.add_text_adjust_s);
                colorTabButton.setImageResource(R.drawable.add_text_color);
                break;
            case 3:
                textTabButton.setImageResource(R.drawable.add_text_font_new);
                adjustTabButton.setImageResource(R.drawable.add_text_adjust);
                colorTabButton.setImageResource(R.drawable.add_text_color_s);
                break;
        }
    }

    /**
     * Wires every button and panel callback. Most handlers delegate to the apply* methods below,
     * each of which acts on addTextView's selected sticker and returns without effect when none is
     * selected.
     */
    private void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button closes the screen without saving the bitmap or posting a
                // refresh map.
                showConfirmDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                        finish();
                    }
                });

            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controller's sticker is cleared first. Then getResultBit is saved under
                // AppConfig.adjustPicName, the refresh map is posted, and the screen closes.
                addTextView.stickerController.setSticker(null);
                BitmapSaver.saveBitmap(AppConfig.adjustPicName, addTextView.getResultBit());
                Map<String, Object> map = new HashMap<>();
                map.put("type", "refresh_text_bit");
                map.put("text_sticker_view", addTextView.getCurrentSelSticker());
                EventBus.getDefault().post(map);
                finish();
            }
        });
        // Callbacks from AddTextView. onEditSticker opens text entry, onCloseEdit switches to the
        // styling menu, and onRelease returns to the overview layout; the remaining callbacks take
        // no action here.
        addTextView.setCallBack(new AddTextView.TextCallback() {
            @Override
            public void onEditSticker() {
                //显示编辑键盘
                StickerTextView currentView = addTextView.getCurrentSelSticker();
                // The edit button is hidden before the editor opens.
                addTextView.setShowEditButton(false);
                openTextEditor(currentView);
            }

            @Override
            public void onCloseEdit() {
                exitEditMode();
            }

            @Override
            public void onEditFinished() {

            }

            @Override
            public void onScaled(float scale) {

            }

            @Override
            public void onTap() {

            }

            @Override
            public void onDragEnd() {

            }

            @Override
            public void onMoved(float distanceX, float distanceY) {

            }

            @Override
            public void onRelease() {
                // Back to the overview layout: styling menu and placeholder hidden, bottom menu
                // and title shown, and sticker touches enabled again.
                addTextView.setShowEditButton(true);
                menuContainer.setVisibility(View.GONE);
                placeholderText.setVisibility(View.GONE);
                //底部按钮显示出来
                bottomMenu.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.VISIBLE);
                addTextView.setTouchEnabled(true);
            }
        });
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor for the current selection; openTextEditor returns early when
                // nothing is selected.
                openTextEditor(addTextView.getCurrentSelSticker());
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the squareQuick app, OK returns to the overview layout within this screen. In
                // other apps it posts the refresh map and closes.
                if (AppConfig.appName.equals(AppConfig.squareQuickName)) {
                    // Cancels the upward shift that adjustForKeyboard animated onto addTextView by
                    // adding translationOffset back. Zeroing the offset afterwards stops a second
                    // press from shifting the view again.
                    if (translationOffset != 0) {
                        addTextView.setTranslationY(addTextView.getTranslationY() + translationOffset);
                        translationOffset = 0;
                    }
                    addTextView.endEditing();
                    menuContainer.setVisibility(View.GONE);
                    placeholderText.setVisibility(View.GONE);
                    //底部按钮显示出来
                    bottomMenu.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.VISIBLE);
                    addTextView.setShowEditButton(true);
                    addTextView.setTouchEnabled(true);//设置空间控件是否可以触摸
                    addTextView.disableDrawing();
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("type", "refresh_text_bit");
                    map.put("text_sticker_view", addTextView.getCurrentSelSticker());
                    EventBus.getDefault().post(map);
                    finish();
                }
            }
        });
        // Each tab records itself in currentTabView, so the event handler can restore its icon.
        // Each tab shows only its own panel out of the font grid, color view and adjust view.
        textTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTabView = textTabButton;
                selectTab(1);
                if (colorView.getVisibility() == View.VISIBLE) {
                    colorView.setVisibility(View.GONE);
                }
                if (adjustView.getVisibility() == View.VISIBLE) {
                    adjustView.setVisibility(View.GONE);
                }
                if (fontLayout.getVisibility() == View.GONE) {
                    fontLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        colorTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTabView = colorTabButton;
                selectTab(3);
                if (fontLayout.getVisibility() == View.VISIBLE) {
                    fontLayout.setVisibility(View.GONE);
                }
                if (adjustView.getVisibility() == View.VISIBLE) {
                    adjustView.setVisibility(View.GONE);
                }
                if (colorView.getVisibility() == View.GONE) {
                    colorView.setVisibility(View.VISIBLE);
                }
            }
        });
        adjustTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
                currentTabView = adjustTabButton;
                if (fontLayout.getVisibility() == View.VISIBLE) {
                    fontLayout.setVisibility(View.GONE);
                }
                if (colorView.getVisibility() == View.VISIBLE) {
                    colorView.setVisibility(View.GONE);
                }
                if (adjustView.getVisibility() == View.GONE) {
                    adjustView.setVisibility(View.VISIBLE);
                }
            }
        });
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // fontName is the item's base file name, which applyFont matches directly against
                // the same list.
                FontOption fontOption = fontItems.get(position);
                applyFont(fontOption.fontName);

            }
        });
        localFontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddTextActivity.this, AddFontPathActvity.class);
                // Request code 236 is matched in onActivityResult, which reloads the fonts when
                // the import screen returns RESULT_OK.
                startActivityForResult(intent, 236);

            }
        });
        storeFontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.startShopActivity(AddTextActivity.this, 3);
            }
        });
        // Each color-panel callback forwards to an apply* method. The int arguments named index
        // are positions in colorView's palette lists, except for shadow colors, where index is a
        // color resource id.
        colorView.setOnColorItemClick(new AddTextColorView.ColorItemListener() {
            @Override
            public void setTextColor(int position, int index) {
                applyTextColor(position, index);
            }

            @Override
            public void setGradientColor(int gradientDirection, String[] gradientColors, LinearGradient
                    linearGradient, int index) {
                applyGradient(gradientDirection, gradientColors, linearGradient, index);
            }

            @Override
            public void setGradientPreset(String[] skipColors, int index) {
                applyGradientColors(skipColors, index);
            }

            @Override
            public void setTextOpacity(int opacity) {
                applyTextAlpha(opacity);
            }

            @Override
            public void setOutlineColor(int position, int index) {
                applyStrokeColor(position, index);
            }

            @Override
            public void setOutlineSize(int outlineSize) {
                applyStrokeWidth(outlineSize);
            }

            @Override
            public void setBgColor(int position, int index) {
                // The callback's index arrives as applyBgColor's second parameter, the one used to
                // pick from bgColors.
                applyBgColor(position, index);
            }

            @Override
            public void setBgTexture(Bitmap bitmap, int position, String name) {

                applyBgBitmap(bitmap, position, name);
            }

            @Override
            public void setBgOpacity(int opacity) {
                applyBgAlpha(opacity);
            }

            @Override
            public void setShadowSize(int shadowRadius) {
                applyShadowRadius(shadowRadius);
            }

            @Override
            public void setShadowColor(int position, int index) {
                // Position 0 turns the shadow off; other positions take their color from the
                // resource id in index.
                applyShadowPosition(position, index);

            }

            @Override
            public void setShadowAngle(int angle) {
                // The angle goes straight to the sticker rather than through an apply* helper, and
                // is dropped when no sticker is selected.
                if (addTextView.getCurrentSelSticker() != null) {
                    addTextView.getCurrentSelSticker().updateShadowOffset(angle);
                }

            }

            @Override
            public void setShadowAlpha(int shadowAlpha) {
                //2.55 = 255/100
                applyShadowAlpha(shadowAlpha);
            }

            @Override
            public void setShadowDirection(int percent) {
                applyShadowDistance(percent);
            }
        });

        // Spacing, alignment and case callbacks from the adjust panel. Case buttons one to four
        // map to normal, upper, title and lower, matching caseIndex values 1, 2, 3 and 4 stored by
        // the apply methods.
        adjustView.setonSeekBarChangeListener(new AddTextAdjustView.AdjustListener() {
            @Override
            public void onVerticalSpaceChanged(int progress) {
                applyLineSpacing(progress);
            }

            @Override
            public void onHorizontalSpaceChanged(int progress) {
                applyLetterSpacing(progress);
            }

            @Override
            public void onAlignmentChanged(int gravity) {
                applyAlignment(gravity);
            }

            @Override
            public void onCaseOneClicked() {
                applyNormalCase();
            }


            @Override
            public void onCaseTwoClicked() {
                applyUpperCase();
            }

            @Override
            public void onCaseFourClicked() {
                applyLowerCase();
            }

            @Override
            public void onCaseThreeClicked() {
                applyTitleCase();
            }
        });
        // Starts a new non-snap text. The editor gets an empty text and getStickerLists().size()
        // as position; the "add_text" handler treats any position not below stickerLayer's child
        // count as a new sticker.
        addTextFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddTextActivity.this, AddTextEditAct.class);
                intent.putExtra(AddTextEditAct.EXTRA_TEXT, "");
                intent.putExtra(AddTextEditAct.EXTRA_POSITION, addTextView.getStickerLists().size());
                intent.putExtra("isSnap", false);
                // isSnap is set here as well, so the editor's reply takes the addText path.
                isSnap = false;
                startActivity(intent);
            }
        });

        snapFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddTextActivity.this, AddTextEditAct.class);
                intent.putExtra(AddTextEditAct.EXTRA_TEXT, "");
                intent.putExtra(AddTextEditAct.EXTRA_POSITION, addTextView.getStickerLists().size());
                intent.putExtra("isSnap", true);
                // Snap variant of the button above. isSnap is set to true so the reply uses
                // addSnapText, and the controller's sticker is cleared before the editor opens.
                isSnap = true;
                addTextView.stickerController.setSticker(null);
                startActivity(intent);
            }
        });
        eraseCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        eraseOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves erase mode and returns to the overview layout.
                endEraseMode();
            }
        });
        eraseRadioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Erase sets the selected sticker's mode to MODE_NORMAL and pen sets MODE_FIT.
                addTextView.getCurrentSelSticker().setmMode(StickerTextView.MODE_NORMAL);
            }
        });
        penRadioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                addTextView.getCurrentSelSticker().setmMode(StickerTextView.MODE_FIT);

            }
        });
        eraseGoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        eraseBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        penSizeSeekBar.setOnProgressListener(new SeekBarView.OnProgressListener() {
            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onFinished(int i) {

            }
        });
    }

    /**
     * Applies a shadow-color choice. position is kept in spareIndex for syncControlsWithSticker to
     * highlight. Position 0 turns the shadow off and refreshes; any other position turns it on and
     * passes only the red, green and blue of the resource color, since alpha is set separately
     * through setShadowColorAlpha.
     */
    private void applyShadowPosition(int position, int index) {
        Logger.log("pos = " + position);
        StickerTextView stickerTextView = addTextView.getCurrentSelSticker();
        if (stickerTextView == null) {
            return;
        }
        stickerTextView.spareIndex = position;
        if (position == 0) {
            stickerTextView.shadowEnabled = false;
            stickerTextView.refresh();
        } else {

            stickerTextView.shadowEnabled = true;
            int color = getResources().getColor(index);

            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            stickerTextView.setShadowColorRgb(r, g, b);
        }
    }

    /**
     * The gravity is applied and also kept in extraIndex.
     */
    private void applyAlignment(int gravity) {
        StickerTextView stickerTextView = addTextView.getCurrentSelSticker();
        if (stickerTextView == null) {
            return;
        }
        stickerTextView.setMyAlignment(gravity);
        stickerTextView.extraIndex = gravity;

    }

    /**
     * Upper-cases the first letter of each space-separated word of extraText and leaves the rest
     * of each word as it is: "hELLO" becomes "HELLO". extraText holds the text as typed and is
     * seeded from normalText when empty, so all four case modes start from the same source. Each
     * word gets one trailing space and empty pieces add nothing, so "hello  world" splits into
     * "hello", "", "world" and becomes "Hello World ".
     */
    private void applyTitleCase() {
        StickerTextView currentSelSticker = addTextView.getCurrentSelSticker();
        if (currentSelSticker == null) {
            return;
        }
        currentSelSticker.setCaseIndex(3);
        if (TextUtils.isEmpty(currentSelSticker.extraText)) {
            currentSelSticker.extraText = currentSelSticker.normalText;
        }
        String[] split = currentSelSticker.extraText.split(" ");
        // String.split drops trailing empty strings, so a text of only spaces gives an empty
        // array. The text is then left unchanged, although caseIndex is already 3.
        if (split.length == 0) {
            return;
        }
        Logger.log("length  " + split.length);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            if (!TextUtils.isEmpty(split[i])) {
                if (!Character.isUpperCase(split[i].charAt(0))) {
                    split[i] = Character.toUpperCase(split[i].charAt(0)) + split[i].substring(1);
                }
                sb.append(split[i] + " ");
            } else {
                sb.append(split[i]);
            }
        }
        Logger.log("sb.toString() = " + sb.toString());
        currentSelSticker.setNormalText(sb.toString());
    }

    /**
     * Restores the text as typed from extraText and stores caseIndex 1.
     */
    private void applyNormalCase() {
        StickerTextView currentSelSticker = addTextView.getCurrentSelSticker();
        if (currentSelSticker == null) {
            return;
        }
        currentSelSticker.setCaseIndex(1);
        if (TextUtils.isEmpty(currentSelSticker.extraText)) {
            currentSelSticker.extraText = currentSelSticker.normalText;
        }
        currentSelSticker.setNormalText(currentSelSticker.extraText);

    }

    /**
     * Lower-cases extraText and sets the result both as the displayed text and as normalText,
     * storing caseIndex 4. extraText itself is not changed, so switching back to normal still
     * returns the original.
     */
    private void applyLowerCase() {
        StickerTextView currentSelSticker = addTextView.getCurrentSelSticker();
        if (currentSelSticker == null) {
            return;
        }
        currentSelSticker.setCaseIndex(4);
        if (TextUtils.isEmpty(currentSelSticker.extraText)) {
            currentSelSticker.extraText = currentSelSticker.normalText;
        }
        String s = currentSelSticker.extraText.toLowerCase();

        currentSelSticker.setText(s);
        currentSelSticker.setNormalText(s);

    }

    /**
     * Upper-cases extraText into normalText and stores caseIndex 2; extraText keeps the original.
     */
    private void applyUpperCase() {
        StickerTextView currentSelSticker = addTextView.getCurrentSelSticker();
        if (currentSelSticker == null) {
            return;
        }
        currentSelSticker.setCaseIndex(2);
        if (TextUtils.isEmpty(currentSelSticker.extraText)) {
            currentSelSticker.extraText = currentSelSticker.normalText;
        }


        currentSelSticker.setNormalText(currentSelSticker.extraText.toUpperCase());


    }

    /**
     * progress becomes a line-height multiplier of 1 + progress/100, so 50 gives 1.5 and 0 keeps
     * single spacing. The raw progress is stored through setSpcaingMult, and the sticker is
     * re-sized after the change.
     */
    private void applyLineSpacing(int progress) {
        StickerTextView currentSelSticker = addTextView.getCurrentSelSticker();
        if (currentSelSticker == null)
            return;
        currentSelSticker.setLineSpacing(0, 1 + progress / 100f);
        currentSelSticker.setSpcaingMult(progress);
        refreshStickerSize();
    }

    /**
     * Letter spacing is measured in ems and exists only from API 21, so below that the whole call
     * does nothing, not even storing the value. progress/400 maps 0..400 to 0..1 em, so 100 gives
     * 0.25. The raw progress is stored, the current width is set again, and the sticker is
     * re-sized.
     */
    private void applyLetterSpacing(int progress) {
        StickerTextView currentSelSticker = addTextView.getCurrentSelSticker();
        if (currentSelSticker == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //目前换算是0-400
            float p = progress / 400f;
            Logger.log("pppp  = " + p);
            currentSelSticker.setLetterSpacing(p);
            currentSelSticker.setMyLetterSpacing(progress);
            currentSelSticker.setWidth(currentSelSticker.getWidth());
            refreshStickerSize();
        }


    }

    /**
     * opacity runs 0..100 and becomes 0..255: 100 gives 255, and 50 gives 127 because the cast
     * drops the .5.
     */
    private void applyShadowAlpha(int opacity) {
        StickerTextView stickerTextView = addTextView.getCurrentSelSticker();
        if (stickerTextView != null) {
            stickerTextView.setShadowColorAlpha((int) (opacity * 2.55f));
        }
    }

    /**
     * The distance is passed on unscaled, as the raw bar progress.
     */
    private void applyShadowDistance(int progress) {
        if (addTextView.getCurrentSelSticker() == null) {
            return;
        }
        addTextView.getCurrentSelSticker().setShadowDistance(progress);


    }

    //修改阴影效果
    private void applyShadowRadius(int shadowRadius) {
        if (addTextView.getCurrentSelSticker() == null) {
            return;
        }
        // The radius is passed on as the raw bar progress.
        addTextView.getCurrentSelSticker().setmShadowRadius(shadowRadius);
    }

    /**
     * The 0..100 bar becomes 0..255 before the null check. Below 20 the width is still set but the
     * outline is switched off: bar 7 gives 2.55*7 = 17.85, truncated to 17 (off), while bar 8
     * gives 20.4, truncated to 20 (on).
     */
    private void applyStrokeWidth(int outlineSize) {
        outlineSize = (int) (2.55 * outlineSize);
        if (addTextView.getCurrentSelSticker() == null) {
            return;
        }
        addTextView.getCurrentSelSticker().setStrokeWidth(outlineSize);
        if (outlineSize < 20) {
            addTextView.getCurrentSelSticker().setHasStroke(false);
        } else {
            addTextView.getCurrentSelSticker().setHasStroke(true);
        }

    }

    /**
     * index -1 leaves the stroke color as it is but is still stored in spareColor4, which clears
     * the outline highlight in syncControlsWithSticker. The color applied is the .index value of
     * the chosen outlineColors entry.
     */
    private void applyStrokeColor(int position, int index) {
        if (addTextView.getCurrentSelSticker() == null) {
            return;
        }
        if (index != -1) {
            addTextView.getCurrentSelSticker().setStrokeColor(colorView.outlineColors.get(index).index);
        }
        addTextView.getCurrentSelSticker().spareColor4 = index;
    }

    /**
     * Converts 0..100 to 0..255, the same scale syncControlsWithSticker divides back out.
     */
    private void applyBgAlpha(int opacity) {
        if (addTextView.getCurrentSelSticker() == null) {
            return;
        }
        addTextView.getCurrentSelSticker().setBgAlpha((int) (opacity * 2.55));

    }

    /**
     * Switches the background from color to texture. A null bitmap is decoded from the asset
     * called name; if that still gives nothing, the method returns with color mode already off. On
     * success, the asset name goes to placeholderText and index to spareColor6, and spareColor5 is
     * set to -1 so only the texture shows as selected.
     */
    private void applyBgBitmap(Bitmap bitmap, int index, String name) {
        StickerTextView controlerTextView = addTextView.getCurrentSelSticker();
        if (controlerTextView == null) {
            return;
        }
        controlerTextView.setBgColor(false);
        if (bitmap == null) {
            try {
                bitmap = BitmapFactory.decodeStream(getAssets().open(name));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            return;
        }
        controlerTextView.setBgBitmap(bitmap);
        //记录下资源文件的name
        controlerTextView.placeholderText = name;
        controlerTextView.spareColor6 = index;
        controlerTextView.spareColor5 = -1;
    }

    /**
     * Switches the background to color mode. The second argument picks from bgColors (-1 changes
     * no color) and is stored in spareColor5, while spareColor6 is cleared so the color and
     * texture selections stay mutually exclusive.
     */
    private void applyBgColor(int index, int position) {
        StickerTextView controlerTextView = addTextView.getCurrentSelSticker();
        if (controlerTextView == null) {
            return;
        }
        controlerTextView.setBgColor(true);
        if (position != -1) {
            controlerTextView.setBgColor(colorView.bgColors.get(position).index);
        }
        controlerTextView.spareColor5 = position;
        controlerTextView.spareColor6 = -1;
    }

    /**
     * Converts 0..100 to 0..255 and applies it to the text and to the shadow alpha. In span mode
     * each stored color gets the alpha as hex right after '#': with progress 50, alpha 127 is
     * "7f", so "#FF0000" becomes the ARGB string "#7fFF0000". applyTextColors is called with
     * saveArray false, so setColorRes is not given the prefixed strings.
     */
    private void applyTextAlpha(int progress) {
        StickerTextView currentSelSticker = addTextView.getCurrentSelSticker();
        int alpha = (int) (progress * 2.55f);
        if (currentSelSticker == null) {
            return;
        }
        //判断是渐变字体还是什么整体字体
        if (currentSelSticker.spanMode) {
            String[] str = new String[currentSelSticker.colorResources.length];
            for (int i = 0; i < currentSelSticker.colorResources.length; i++) {
                // Padding keeps the alpha at two hex digits: alpha 10 is "a" and becomes "0a", so
                // the color keeps its ARGB length.
                str[i] = currentSelSticker.colorResources[i].replace("#", "#" + padToTwoDigits(Integer.toHexString(alpha)));
            }
            applyTextColors(str, false);
        }
        currentSelSticker.setTextAlpha(alpha);
        //全局的阴影也处理
        currentSelSticker.setShadowColorAlpha(alpha);
    }

    /**
     * Applies a preset multi-color text. index goes to spareColor3 to highlight the gradient list,
     * the colors are kept in extraColors, and the solid-color selection spareColor2 is cleared.
     * applyTextColors then stores the array as the sticker's span colors.
     */
    private void applyGradientColors(String[] skipColors, int index) {
        StickerTextView currentSelSticker = addTextView.getCurrentSelSticker();
        if (addTextView != null && currentSelSticker != null) {
            currentSelSticker.spareColor3 = index;
            currentSelSticker.extraColors = skipColors;
            currentSelSticker.spareColor2 = -1;
            applyTextColors(skipColors, true);
        }
    }

    /**
     * Turns on a linear gradient. Direction and colors are stored on the sticker, span mode goes
     * off, and the same spareColor3/spareColor2 bookkeeping as applyGradientColors keeps only the
     * gradient selection. refresh redraws with the new fields.
     */
    private void applyGradient(int position, String[] colors, LinearGradient linearGradient, int index) {
        StickerTextView currentSelSticker = addTextView.getCurrentSelSticker();
        if (currentSelSticker == null) {
            return;
        }
        currentSelSticker.gradientDirection = position;
        currentSelSticker.gradientColors = colors;
        currentSelSticker.setIsSpan(false);
        currentSelSticker.setGradient(true);
        currentSelSticker.spareColor3 = index;
        currentSelSticker.spareColor2 = -1;
        currentSelSticker.refresh();

    }

    //text color
    private void applyTextColor(int position, int index) {
        // Returns to one solid color. setText with getText().toString() replaces any styled text
        // with plain characters, span and gradient modes go off, and index (when not -1) picks
        // from textColors. index is stored in spareColor2, and the gradient selection spareColor3
        // is cleared.
        StickerTextView currentSelSticker = addTextView.getCurrentSelSticker();
        if (currentSelSticker == null) {
            return;
        }
        currentSelSticker.setText(currentSelSticker.getText().toString());
        currentSelSticker.setIsSpan(false);
        currentSelSticker.setGradient(false);
        if (index != -1) {
            currentSelSticker.setMyTextColor(colorView.textColors.get(index).index);
        }
        currentSelSticker.spareColor2 = index;
        currentSelSticker.spareColor3 = -1;
    }

    //Text font
    private void applyFont(String path) {
        // Selects a font by path or by name. Every item is re-flagged, with builtIn set only on
        // matches, and the typeface of the last match is applied. extraLabel keeps the given
        // string even when nothing matched, and syncControlsWithSticker later matches it the same
        // way.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        StickerTextView currentSelSticker = addTextView.getCurrentSelSticker();
        if (currentSelSticker == null) {
            return;
        }
        Typeface typeface = null;
        for (FontOption item : fontItems) {
            // Fonts are matched by name, so the full path "/x/Name.ttf" or "Name" itself selects
            // the item whose fontName is "Name". Items with an empty name never match.
            if (!TextUtils.isEmpty(item.fontName)
                    && namesFont(path, item.fontName)) {
                item.builtIn = true;
                typeface = item.typeface;
            } else {
                item.builtIn = false;
            }
        }
        if (typeface != null) {
            currentSelSticker.setTextTypeFace(typeface);
        }
        currentSelSticker.extraLabel = path;
        // The adapter is notified so the grid reflects the new builtIn flags, and the sticker is
        // re-sized for the new typeface.
        fontAdapter.notifyDataSetChanged();
        refreshStickerSize();
    }

    /**
     * Left-pads a one-character string with "0", so "a" becomes "0a". Longer and empty strings
     * come back unchanged.
     */
    public static String padToTwoDigits(String input) {
        if (input.length() == 1) {
            return "0" + input;
        } else {
            return input;
        }
    }

    /**
     * 退出编辑文字编辑框
     */
    private void exitEditMode() {
        // 去掉拖动按钮
        addTextView.setShowEditButton(false);
        // 展示标题和文字颜色 字体等的管理管理容器
        menuContainer.setVisibility(View.VISIBLE);
        // 输入框的占位字体
        placeholderText.setVisibility(View.VISIBLE);
        // Layout内部不接受触摸事件
        addTextView.setTouchEnabled(false);
        //底部按钮被覆盖
        bottomMenu.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        // 通过动画来重新调整编辑的文字的位置
        adjustForKeyboard();
        // The sync is wrapped because a stored palette index out of range for its list throws. The
        // layout changes above still stand when that happens.
        try {
            // 同步选中文本属性
            syncControlsWithSticker();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upward shift, in pixels, last animated onto addTextView by adjustForKeyboard. The
     * squareQuick OK handler adds it back and resets it to 0.
     */
    public float translationOffset = 0;

    /**
     * Moves addTextView so the selected sticker stays visible above the styling menu. The
     * sticker's rectangle is mapped through addTextView's matrix and its bottom taken relative to
     * getInitTranY(). The visible height is the screen height minus the menu height.
     */
    private void adjustForKeyboard() {
        StickerTextView currentSelSticker = addTextView.getCurrentSelSticker();
        if (currentSelSticker != null) {
            RectF rect = currentSelSticker.getRect();
            addTextView.getMatrix().mapRect(rect);
            float stickerY = rect.bottom - addTextView.getInitTranY();
            int menuHeight = menuContainer.getHeight();
            int screenHeight = DensityUtil.getScreenHeight(this) - menuHeight;
            int containerHeight = addTextView.getHeight();
            // Example: screen 1920 and menu 800 leave 1120 visible. A bottom at 1400 overflows by
            // 280, but a container height of 1300 caps the shift at 1300 - 1120 = 180, the part of
            // the container below the visible area.
            if (stickerY > screenHeight) {
                translationOffset = stickerY - screenHeight;
                if (translationOffset > (containerHeight - screenHeight)) {
                    translationOffset = containerHeight - screenHeight;
                }
                ObjectAnimator animator = ObjectAnimator.ofFloat(addTextView, "translationY", 0f, -translationOffset);
                animator.setDuration(300);
                animator.start();
            } else if (canvasHeight < screenHeight) {
                int offset = (screenHeight - canvasHeight) / 2;
                ObjectAnimator animator = ObjectAnimator.ofFloat(addTextView, "translationY", 0f, offset);
                animator.setDuration(300);
                animator.start();
            }
        }
    }

    /**
     * Leaves erase mode. The overview layout returns, the erase and pen-size panels are hidden,
     * the brush goes off, the current sticker is handed back to the controller, and drawing is
     * disabled.
     */
    private void endEraseMode() {
        bottomMenu.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
        eraseLayout.setVisibility(View.GONE);
        penSizeLayout.setVisibility(View.GONE);
        eraseTitleLayout.setVisibility(View.GONE);
        addTextView.setBrush(false);
        addTextView.stickerController.setSticker(addTextView.getCurrentSelSticker());
        addTextView.disableDrawing();
    }

    /**
     * 更新那边显示文字对应的控件的状态
     */
    private void syncControlsWithSticker() {
        // Pushes the selected sticker's stored state back into the panels. Each palette is cleared
        // and the entry at the sticker's stored index marked visible: spareColor2 for textColors,
        // spareColor3 for gradientItems, spareColor4 for outlineColors, spareColor5 for bgColors,
        // spareColor6 for bgTextures and spareIndex for shadowColors, with -1 meaning none. An
        // out-of-range index throws, which is why both callers catch exceptions.
        StickerTextView currentSelSticker = addTextView.getCurrentSelSticker();
        if (currentSelSticker == null) {
            return;
        }

        colorView.clearSelection();
        for (FontOption item : fontItems) {
            // Font flags change only when the sticker has an extraLabel; otherwise the previous
            // highlight stays.
            if (!TextUtils.isEmpty(currentSelSticker.extraLabel) &&
                    !TextUtils.isEmpty(item.fontName)) {
                if (namesFont(currentSelSticker.extraLabel, item.fontName)) {
                    item.builtIn = true;
                } else {
                    item.builtIn = false;
                }
            }
        }
        fontAdapter.notifyDataSetChanged();

        //--text color
        for (TextStyle item : colorView.textColors) {
            item.visible = false;
        }
        if (currentSelSticker.spareColor2 != -1) {
            colorView.textColors.get(currentSelSticker.spareColor2).visible = true;
        }
        colorView.textAdapter.notifyDataSetChanged();

        //---gradient
        for (TextStyle item : colorView.gradientItems) {
            item.visible = false;
        }
        if (currentSelSticker.spareColor3 != -1) {
            colorView.gradientItems.get(currentSelSticker.spareColor3).visible = true;
        }
        colorView.gradientAdapter.notifyDataSetChanged();

        //---opacity-- (the bars run 0..100, the sticker keeps 0..255)
        colorView.textOpacity = Math.round(currentSelSticker.textAlpha / 2.55f);
        colorView.seekBar.setProgress(colorView.textOpacity);
        // ---outline ---
        for (TextStyle item : colorView.outlineColors) {
            item.visible = false;
        }
        if (currentSelSticker.spareColor4 != -1) {
            colorView.outlineColors.get(currentSelSticker.spareColor4).visible = true;
        }
        colorView.outlineAdapter.notifyDataSetChanged();
        // Reverse of applyStrokeWidth: a width of 20 gives round(7.84) = 8.
        colorView.outlineSize = Math.round(currentSelSticker.strokeWidth / 2.55f);
        // ---background color -----
        for (TextStyle item : colorView.bgColors) {
            item.visible = false;
        }
        if (currentSelSticker.spareColor5 != -1) {
            colorView.bgColors.get(currentSelSticker.spareColor5).visible = true;
        }
        colorView.bgColorAdapter.notifyDataSetChanged();
        // ----background opacity ----
        colorView.bgOpacity = Math.round(currentSelSticker.bgAlpha / 2.55f);
        // ----background texture -----
        for (TextStyle item : colorView.bgTextures) {
            item.visible = false;
        }
        if (currentSelSticker.spareColor6 != -1) {
            colorView.bgTextures.get(currentSelSticker.spareColor6).visible = true;
        }
        colorView.bgTextureAdapter.notifyDataSetChanged();
        // ---adjust ----
        adjustView.spaceHorizontal.setProgress((int) currentSelSticker.letterSpacing);
        adjustView.spaceVertical.setProgress((int) currentSelSticker.lineSpacing);


        //shadow
        colorView.shadowDirectionBar.setProgress((int) currentSelSticker.shadowDistance);
        colorView.shadowAngleBar.setProgress((int) currentSelSticker.shadowAngle);
        // The sticker keeps shadow alpha on 0..255, so it is divided back to the 0..100 bar.
        colorView.shadowColorBar.setProgress(Math.round(currentSelSticker.shadowAlpha / 2.55f));
        colorView.shadowSizeBar.setProgress((int) currentSelSticker.shadowRadius);
        if (currentSelSticker.spareIndex != -1) {
            colorView.shadowColors.get(currentSelSticker.spareIndex).visible = true;
        }
        colorView.shadowAdapter.notifyDataSetChanged();

        //twoUpper 控件的选中状态的恢复
        if (currentSelSticker.caseIndex == 1) {
            adjustView.caseOneButton.setChecked(true);
        } else if (currentSelSticker.caseIndex == 2) {
            adjustView.caseTwoButton.setChecked(true);
        } else if (currentSelSticker.caseIndex == 3) {
            adjustView.caseThreeButton.setChecked(true);
        } else if (currentSelSticker.caseIndex == 4) {
            adjustView.caseFourButton.setChecked(true);
        }
        //初始化显示文字的位置
        adjustView.setGravity(currentSelSticker.gravity);


    }

    /**
     * Posts setSizeChange(1) to the selected sticker, so it runs on a later main-thread message,
     * after the call that changed text, spacing or font has returned. The sticker is looked up
     * again when the runnable runs.
     */
    private void refreshStickerSize() {
        if (addTextView.getCurrentSelSticker() == null) {
            return;
        }
        addTextView.getCurrentSelSticker().post(new Runnable() {
            @Override
            public void run() {
                addTextView.getCurrentSelSticker().setSizeChange(1);
            }
        });
    }

    /**
     * 使用输入法编辑文字
     */
    private void openTextEditor(StickerTextView sticker) {
        // Opens AddTextEditAct for the sticker with a fade transition; the guard checks the
        // current selection, which both callers pass. isSnap copies the sticker's compact flag, so
        // the editor's "add_text" reply goes through addSnapText for compact stickers and addText
        // for others.
        if (addTextView.getCurrentSelSticker() == null) {
            return;
        }
        Intent intent = new Intent(this, AddTextEditAct.class);
        intent.putExtra(AddTextEditAct.EXTRA_TEXT, sticker.getText().toString());
        intent.putExtra(AddTextEditAct.EXTRA_POSITION, sticker.getPosition());
        intent.putExtra("isSnap", sticker.isCompact());
        isSnap = sticker.isCompact();


        Logger.log(" strokeTextView.getPosition()  = " + sticker.getPosition());
        startActivity(intent);
        overridePendingTransition(R.anim.animation_enter_alpha, R.anim.animation_end_alpha);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the sticker views and resets the static lastX and lastY on AddTextView, since
        // statics outlive this activity.
        addTextView.stickerLayer.removeAllViews();
        //重置
        AddTextView.lastX = 0;
        AddTextView.lastY = 0;
        // Unregisters only if still registered, matching the registration at the end of onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Handles maps posted on EventBus, keyed by "type". "add_text" brings text back from the
     * editor, "edit_text" selects a sticker and can restore it from history, and "RefreshFont"
     * reloads the fonts; other types are ignored.
     */
    @Subscribe
    public void onEventMainThread(Map<String, Object> map) {
        String type = (String) map.get("type");
        Logger.log("type " + type);
        if ("add_text".equals(type)) {
            stickerText = (String) map.get(AddTextEditAct.EXTRA_TEXT);
            // The position is unboxed from an Integer, so the map must carry it.
            stickerIndex = (int) map.get(AddTextEditAct.EXTRA_POSITION);
            // A position of -1, or one not below the sticker layer's child count, means a new
            // sticker; otherwise the selected sticker is being edited.
            if ((stickerIndex != -1) && (stickerIndex < addTextView.stickerLayer.getChildCount())) {
                StickerTextView currentSelSticker = addTextView.getCurrentSelSticker();
                if (currentSelSticker != null) {
                    // An emptied text removes the sticker. The squareQuick app deletes its view
                    // and resets alignment, tab and layout to the overview; other apps blank the
                    // sticker text, post the refresh map and close.
                    if (TextUtils.isEmpty(stickerText)) {
                        Logger.log("1111111");
                        if (AppConfig.appName.equals(AppConfig.squareQuickName)) {
                            Logger.log("22222");
                            addTextView.stickerLayer.removeViewAt(stickerIndex);
                            addTextView.stickerController.setSticker(null);
                            //将对齐方式重置为居中
                            adjustView.setGravity(Gravity.CENTER);
                            //更新顶部的按钮的位置
                            selectTab(1);
                            currentTabView = textTabButton;
                            fontLayout.setVisibility(View.GONE);
                            menuContainer.setVisibility(View.GONE);
                            placeholderText.setVisibility(View.GONE);
                            bottomMenu.setVisibility(View.VISIBLE);
                            titleLayout.setVisibility(View.VISIBLE);
                        } else {
                            Logger.log("333333");
                            currentSelSticker.setText("");
                            Map<String, Object> map1 = new HashMap<>();
                            map1.put("type", "refresh_text_bit");
                            map1.put("text_sticker_view", currentSelSticker);
                            EventBus.getDefault().post(map1);
                            finish();
                        }
                    } else {
                        if (isSnap) {
                            Logger.log("44444");//对应的是snap mode 编辑文字 tap sticker
                            addTextView.addSnapText(stickerText, stickerIndex);
                        } else {
                            Logger.log("555555");
                            addTextView.addText(stickerText, stickerIndex);
                            // After the text is replaced, the span colors from colorResources are
                            // applied again with saveArray false, so the stored array is kept.
                            if (currentSelSticker.spanMode) {
                                applyTextColors(currentSelSticker.colorResources, false);
                            }
                        }
                        initViewState();
                    }
                }

            } else {
                Logger.log("666666");//对应的是add mode 添加文字
                if (!TextUtils.isEmpty(stickerText)) {
                    Logger.log("77777");
                    if (isSnap) {
                        Logger.log("888888");
                        addTextView.addSnapText(stickerText, stickerIndex);
                    } else {
                        Logger.log("99999");
                        addTextView.addText(stickerText, stickerIndex);
                        // A new sticker starts unstyled: font flags, color panel and adjust panel
                        // are reset, and touch stays off while it is styled. adjustForKeyboard is
                        // posted so it measures the new sticker on a later message.
                        for (FontOption item : fontItems) {
                            item.builtIn = false;
                        }
                        fontAdapter.notifyDataSetChanged();
                        colorView.resetState();
                        adjustView.resetValues();
                        addTextView.setTouchEnabled(false);
                        //显示当前编辑的文字
                        addTextView.post(new Runnable() {
                            @Override
                            public void run() {
                                adjustForKeyboard();
                            }
                        });
                    }
                    initViewState();


                }
            }

            // Brings the tab icons in line with currentTabView, which initViewState may have reset
            // to the font tab.
            if (currentTabView == textTabButton) {
                selectTab(1);
            } else if (currentTabView == adjustTabButton) {
                selectTab(2);
            } else if (currentTabView == colorTabButton) {
                selectTab(3);
            }


        } else if ("edit_text".equals(type)) {
            Logger.log("text_sticker");
            //文字选中的时候即可以编辑的时候
            boolean isFormHistory = (boolean) map.get("is_form_history");
            final StickerTextView sticker = (StickerTextView) map.get("text_sticker");
            addTextView.selectSticker(sticker);
            if (isFormHistory) {
                Object textStickeBean = map.get("textStickeBean");
                if (textStickeBean != null) {
                    // History restore first copies rotation, text, position and shadow fields
                    // straight onto the sticker, with needsPositioning false. It then replays the
                    // style through the apply* methods, so the stored palette indices are set the
                    // same way as by user choices.
                    HistoryTextStickeBean bean = (HistoryTextStickeBean) map.get("textStickeBean");
                    Logger.log("textStickeBean =   " + bean);
                    //但不排除被拖拽过
                    sticker.alreadyDrag = bean.isAlreadyDrag();
                    sticker.compact = bean.isCompact();
                    sticker.sizeChanged = bean.getSizeChanged();
                    sticker.setRotation(bean.getRotation());
                    sticker.needsPositioning = false;
                    sticker.setNormalText(bean.getNormalText());
                    sticker.position = bean.getPosition();
                    sticker.shadowAngle = bean.getShadowAngle();
                    sticker.shadowDistance = bean.getShadowDistance();
                    sticker.spareIndex = bean.getShadowColorIndex();
                    sticker.shadowEnabled = bean.isShadowEnabled();
                    sticker.shadowAlpha = bean.getShadowAlpha();
                    sticker.shadowRed = bean.getShadowRed();
                    sticker.shadowGreen = bean.getShadowGreen();
                    sticker.shadowBlue = bean.getShadowBlue();
                    sticker.extraText = bean.getExtraText();
                    Logger.log(bean.toString());
                    // -1 means no font was chosen. Without a stored path, the index is looked up
                    // in FontManager.fontItems after checking it lies within both that list and
                    // fontItems; a stored path is applied directly.
                    if (bean.getFontIndex() != -1) {
                        if (TextUtils.isEmpty(bean.getFontPath())) {
                            if (fontItems != null) {
                                if (bean.getFontIndex() < fontItems.size()) {
                                    if (FontManager.getInstance().fontItems != null) {
                                        if (bean.getFontIndex() < FontManager.getInstance().fontItems.size()) {
                                            applyFont(FontManager.getInstance().fontItems.get(bean.getFontIndex()).getPath());
                                        }
                                    }
                                }
                            }
                        } else {
                            applyFont(bean.getFontPath());
                        }
                    }
                    // Exactly one color mode is replayed: solid when neither gradient nor span is
                    // set, else gradient when its colors exist, else span colors.
                    if (!bean.isGradient() && !bean.isSpan()) {
                        applyTextColor(bean.getTextColorPosition(), bean.getTextColorIndex());
                    } else if ((bean.getGradientColors() != null) && bean.isGradient()) {
                        applyGradient(bean.getGradientDirection(), bean.getGradientColors(), null, bean.getGradientIndex());
                    } else if (bean.isSpan()) {
                        applyGradientColors(bean.getSpanColors(), bean.getSpanIndex());
                    }
                    // Text alpha is applied after the colors, so span colors get the alpha prefix.
                    // It also sets the shadow alpha, which applyShadowAlpha further down sets
                    // again from the bean.
                    applyTextAlpha(bean.getTextAlpha());
                    if (bean.isBgColor()) {
                        applyBgColor(bean.getBgColorPosition(), bean.getBgColorIndex());
                    } else {
                        if (!TextUtils.isEmpty(bean.getBgTextureName())) {
                            applyBgBitmap(null, bean.getBgTextureIndex(), bean.getBgTextureName());
                        }
                    }
                    applyBgAlpha(bean.getBgAlpha());
                    applyStrokeColor(bean.getStrokeColorPosition(), bean.getStrokeColorIndex());
                    applyStrokeWidth((int) bean.getStrokeWidth());
                    applyAlignment(bean.getAlignment());
                    applyLineSpacing((int) bean.getLineSpacing());
                    applyLetterSpacing((int) bean.getLetterSpacing());
                    applyShadowAlpha(bean.getShadowAlpha());
                    applyShadowDistance((int) bean.getShadowDistance());
                    applyShadowRadius((int) bean.getShadowRadius());
                    // The saved size goes to the sticker's FrameLayout params when either side is
                    // non-zero, and both sides are then taken from the bean.
                    if ((bean.getWidth() != 0) || (bean.getHeight() != 0)) {
                        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) sticker.getLayoutParams();
                        layoutParams1.width = bean.getWidth();
                        layoutParams1.height = bean.getHeight();
                        sticker.setLayoutParams(layoutParams1);
                    }
                    sticker.setVisibility(View.VISIBLE);


                }
            }
            // Posted so that syncing the panels, shifting the view and taking lastRect run after
            // this handler and the changes it queued.
            addTextView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        syncControlsWithSticker();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adjustForKeyboard();
                    sticker.lastRect = sticker.getRect();
                }
            });


        } else if ("RefreshFont".equals(type)) {
            Logger.log("RefreshFont");
            reloadFonts();
        }
    }

    @Override
    public void finish() {
        // Every finish path, including those in the event handler, closes with the same fade
        // animation used when the editor opens.
        super.finish();
        overridePendingTransition(R.anim.animation_enter_alpha, R.anim.animation_end_alpha);
    }

    /**
     * Switches the sticker to per-letter colors, with the first color as the base text color. An
     * empty array or an unparseable string throws and is caught, with span mode already on.
     * saveArray true keeps the array in colorArray and on the sticker through setColorRes; false
     * only applies the colors, as applyTextAlpha and the add_text handler need.
     */
    public void applyTextColors(String[] colors, boolean saveArray) {
        try {
            StickerTextView currentSelSticker = addTextView.getCurrentSelSticker();
            if (currentSelSticker == null) {
                return;
            }
            currentSelSticker.setIsSpan(true);
            currentSelSticker.setGradient(false);
            currentSelSticker.setTextColor(Color.parseColor(colors[0]));
            if (saveArray) {
                //保存前景颜色的值
                colorArray = colors;
                currentSelSticker.setColorRes(colorArray);
            }
            currentSelSticker.setTextSikpColos(colors);
            refreshStickerSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back posts the refresh map and closes unless the selected sticker is locked. It returns
        // false without calling super on every back press, so the default back handling never
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((addTextView.getCurrentSelSticker() == null) || !addTextView.getCurrentSelSticker().locked) {
                Map<String, Object> map = new HashMap<>();
                map.put("type", "refresh_text_bit");
                map.put("text_sticker_view", addTextView.getCurrentSelSticker());
                EventBus.getDefault().post(map);
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    //弹出确认对话框
    protected void showConfirmDialog(View.OnClickListener listener) {
        // A new dialog is built each time and kept in confirmDialog so the button listeners can
        // dismiss it; the buttons are set after show().
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.show();
        confirmDialog.setPositiveButton(R.string.dialog_ok, listener);
        confirmDialog.setNegativeButton(R.string.dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 236 is the request code the local-font button starts the import screen with.
        if (requestCode == 236 && resultCode == RESULT_OK) {
            //导入字体后
            reloadFonts();

        }
    }

    /**
     * 重新加载字体
     */
    private void reloadFonts() {
        // Rebuilds the font list after FontManager.reset. fontItems is refilled in place rather
        // than replaced, then the adapter that was built from it is notified. All builtIn flags
        // start false, so no font shows as selected afterwards.
        FontManager.reset();
        fontItems.clear();
        List<Typeface> tfList = InstaTextView.getTfList();
        FontManager fontManager = FontManager.getInstance();
        for (int i = 0; i < tfList.size(); i++) {
            FontOption fontOption = new FontOption(tfList.get(i), getFileBaseName(fontManager.getFontItem(i).getPath()), false);
            fontItems.add(fontOption);
        }
        fontAdapter.notifyDataSetChanged();
    }
}
