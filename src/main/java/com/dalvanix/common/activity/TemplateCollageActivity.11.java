package com.dalvanix.common.activity;

import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import midatix.github.com.base_libs.AdjustItem;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.GPUFilterType;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.analytics.event.EventUtils;
import midatix.github.com.base_libs.bean.history.HistoryDataBean;
import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.filter.FilterRes;
import midatix.github.com.base_libs.recycler.ItemClickListener;
import midatix.github.com.base_libs.view.SmartRadioButton;
import midatix.github.com.base_libs.view.adjustbar.AdjustBar;
import midatix.github.com.base_libs.view.adjustbar.AdjustBarCallbacks;
import com.base.log.Logger;
import com.dalvanix.common.R;
import com.dalvanix.common.bean.BackBgView;
import com.dalvanix.common.utils.CollageSizeUtils;
import com.dalvanix.common.view.CollageOperationView;
import com.dalvanix.common.widget.BottomBarView;
import com.dalvanix.common.widget.scale.ScaleAdapter;
import com.dalvanix.common.widget.scale.ScaleItem;
import com.dalvanix.common.widget.scale.ScaleLayout;
import com.dalvanix.module_bgview.newbgview.BgSelectView;
import com.dalvanix.module_collage.config.CollageConfig;
import com.dalvanix.module_collage.view.CollageIconView;
import com.dalvanix.module_gpuimage.view.FilterView;
import com.dalvanix.pattern.PatternPagerView;
import com.dalvanix.pattern.RandomImgView;
import java.util.ArrayList;
import java.util.List;

/**
 * Collage Activity
 *
 */

public class TemplateCollageActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, ItemClickListener {


    ScaleLayout scaleLayout;  //底下的对比图scaleview
    CollageOperationView collageOperationView; //拼接图显示控件
    private BottomBarView bottomBarView;

    public SmartRadioButton adjust; //滤镜中的调节
    public SmartRadioButton filter; //滤镜
    public AdjustBar adjustbar;


    public LinearLayout filtermenu_container; //滤镜和调节等最外层布局
    private RelativeLayout toorBar;
    private RelativeLayout scalemenu, filtermenu;
    public Bitmap filterPreview = null; //滤镜选项前的预览图

    public HistoryDataBean historyDataBean; //存入历史的bean

    private RelativeLayout secondaryMenu;


    private FilterView filterView; //滤镜控件
    private CollageIconView iconListView;

    private BackBgView backBg;


    private int templateNumber;//模板类型
    private int bgprogress = 30; //毛玻璃的模糊进度
    private boolean isdiy = false; //是否是diy模板
    private boolean isonepic = false; //是否是只有一张
    private ArrayList<Uri> uriList;

    PatternPagerView patternLayout;

    private boolean bgUriFlag ;

    public ArrayList<AdjustItem> list;//代表调节里的各种项，传入adjust中用

    private GPUFilterType allSeletType = GPUFilterType.NOFILTER; //滤镜选中的模式
    private boolean mFromHistory = false;
    private boolean mIsRandomBg = false;
    private boolean mUserClick;

    OnFilterAllListener filterAllListener;

    private boolean choose = false;
    private boolean isNoRatioMode = false;
    /**
     * This is the last quick layout type, used to rebuild the layout after a ratio change. 0 falls
     * back to the square layout.
     */
    private int mLastQuickType = 0;
    private int mUserBgColorIndex = 400;
    /**
     * This is the index of the selected ratio. For a single picture, 0 means free mode with no
     * fixed ratio.
     */
    int scalepos;
    /**
     * Read by the type 6 background: 0 means plain, and 1 to 20 means blurred.
     */
    private int mBgBackProgress;

    private class OnFilterAllListener implements FilterView.FilterListener {

        public void onFilterBarDisappear() {
        }

        @Override
        public void resourceFilterChanged(FilterRes type, String name, int position,int allFilterPos) {
            // The all-filter position is passed on instead of the position within the current
            // group.
            doFilter(type,allFilterPos);
        }
    }


    public class AdjustClickListner implements AdjustBarCallbacks.OnAdjustClickListener {

        @Override
        public void onClick(int position, AdjustItem adjustitem) {
            AdjustClick(position, adjustitem);
        }

    }

    public Bitmap blurBit;
    private String nowScale;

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
                            EventUtils.logEvent(EventUtils.EventKey.Event_Click.toString(), EventUtils.EventKey.Scale.toString(), scaleName);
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
                            CollageSizeUtils.layoutSquare(collageOperationView, (int) (rw), (int) (rh));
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
                                        CollageSizeUtils.layoutBlank(collageOperationView, (int) (rw), (int) (rh));
                                        break;
                                    case 54:
                                        CollageSizeUtils.layoutScreen(collageOperationView, (int) (rw), (int) (rh));
                                        break;
                                    case 55:
                                        CollageSizeUtils.layoutFrontier(collageOperationView, (int) (rw), (int) (rh));
                                        break;
                                    case 57:
                                        CollageSizeUtils.layoutSymmetry(collageOperationView, (int) (rw), (int) (rh));
                                        break;
                                    case 58:
                                        CollageSizeUtils.layoutSquare(collageOperationView, (int) (rw), (int) (rh));
                                        break;
                                    case 59:
                                        CollageSizeUtils.layoutBigSmall(collageOperationView, (int) (rw), (int) (rh));
                                        break;
                                    default:
                                        CollageSizeUtils.layoutSquare(collageOperationView, (int) (rw), (int) (rh));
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
                        collageOperationView.setPatternBg(backBg.getPatternBitmap(), backBg.getPatternLayout(), backBg.getPatternColor(), backBg.getPatternBean());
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
                           collageOperationView.setBlurBg(blurBit, bgprogress);
                       }else {
                           collageOperationView.setBlurBg(backBg.getBlurSource(), backBg.getBlurProgress());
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
                    if (BgSelectView.bgBitmap != null) {
                        // A progress of 0 shows the bitmap as it is, and 1 to 20 blurs it. Any
                        // other value keeps the previous background.
                        if(mBgBackProgress == 0){
                            collageOperationView.setBackground(BgSelectView.bgBitmap);
                        }else if(mBgBackProgress > 0 && mBgBackProgress <= 20){
                            collageOperationView.setBlurBg(BgSelectView.bgBitmap, mBgBackProgress);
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
        historyDataBean.patternAlpha = getPatternBean().getAlpha();
        historyDataBean.patternScale = getPatternBean().getScale();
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
            collageOperationView.setPatternBg(randomBitmap, randomLayout, randomColor, getPatternBean());
            mIsRandomBg = true;
        }

    }

    Bitmap randomBitmap;
    String randomFilePath;
    int randomLayout;
    int randomColor;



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
                        filterPreview = BitmapLoader2.loadAssetBitmap(getResources(), "filter/filter.jpg");
                    }
                } else {
                    filterPreview = BitmapLoader2.loadAssetBitmap(getResources(), "filter/filter.jpg");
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

        filterView.setSelectType(allSeletType);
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

}
