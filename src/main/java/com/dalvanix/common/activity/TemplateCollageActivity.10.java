package com.dalvanix.common.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import midatix.github.com.base_libs.AdjustItem;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.ViewAnimUtils;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.bitmap.BitmapCropCallback;
import midatix.github.com.base_libs.bitmap.BitmapLoader;
import midatix.github.com.base_libs.view.SmartRadioButton;
import midatix.github.com.base_libs.view.tipsview.TipsView;

import com.airbnb.lottie.LottieAnimationView;
import com.base.log.Logger;
import com.dalvanix.common.R;
import com.dalvanix.common.bean.BackgroundBean;
import com.dalvanix.common.util.BitmapUtil;
import com.dalvanix.common.view.CollageOperationView;
import com.dalvanix.module_gpuimage.AdjustInfo;
import com.dalvanix.module_gpuimage.AdjustValueConverter;
import com.dalvanix.module_gpuimage.GpuFilterHelper;
import com.dalvanix.module_gpuimage.lib.filter.gpu.GPUFilterFactory;
import com.dalvanix.module_gpuimage.lib.filter.gpu.father.GPUImageFilter;
import com.dalvanix.module_gpuimage.lib.filter.gpu.father.GPUImageFilterGroup;
import com.dalvanix.module_gpuimage.lib.filter.listener.OnPostFilteredListener;
import com.dalvanix.module_gpuimage.res.GpuFilterRes;
import com.dalvanix.pattern.BgPatternView;
import com.dalvanix.pattern.PatternPagerView;
import java.util.ArrayList;
import java.util.List;

/*
This activity is use to adjust template collage
 */


public class TemplateCollageActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, midatix.github.com.base_libs.recycler.ItemClickListener {

    private com.dalvanix.module_bgview.newbgview.BgSelectView bgView;

    private String clicktag = "color";
    public static String BG_FREE;
    /**
     * Request code for the image picker. It is not final, so any code that changes it also changes
     * how results are matched.
     */
    public static int SIZE_PICK_IMAGE = 6;
    public static String BG_TEXT;
    private boolean bgUriFlag;

    private View framercolorrl_all_new;

    private com.dalvanix.newsticker.sticker.StickerPanel stickerView;
    private Uri bguri;
    private boolean isopen = false;
    private boolean isdiy = false;
    private RelativeLayout bottomparent, stickerparent, patternparent;

    private FrameLayout collageLl;
    private int mBgBackProgress;
    private int choosecolortype_bg = 0;



    private boolean mIsRandomBg = false;
    private boolean listshow = false;
    private View adParent;
    private RelativeLayout adView;
    private BgPatternView patternView;
    private com.dalvanix.pattern.bean.PatternBean bean;
    public Bitmap blurBit;
    private boolean isChangeBlur = false;
    public List<Uri> mBgUrlList;

    private LottieAnimationView lottie_adjust;
    private boolean showPatternAdjust = true;

    public AdjustInfo adjustInfo;
    private BackgroundBean backBg;
    CollageOperationView collageOperationView;
    public Bitmap colorSelectBit;
    public int diff_h;
    public int diff_w;
    public SmartRadioButton filter;
    private int filterProgress;
    private GpuFilterRes gpuFilterRes;
    public boolean isStrawSelect;
    public ArrayList<AdjustItem> list;
    private boolean mUserClick;
    PatternPagerView patternLayout;
    public LinearLayout real_show_color_ll;
    private View square_top_bar;
    private TipsView tips_material;
    private int transHeight;
    /**
     * Requested size passed to BitmapLoader.loadBitmap for background images.
     */
    private int sys_img_quality = 2048;
    /**
     * 400 is the starting value and the value restored for image backgrounds. A parsed color or
     * 200 replaces it.
     */
    private int mUserBgColorIndex = 400;
    int oldcolor;
    Bitmap randomBitmap;
    String randomFilePath;
    int randomLayout;
    int randomColor;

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
                    midatix.github.com.base_libs.Utils.AppConfig.getEventLogger().logEvent("[Edit Menu Bg] Select Image");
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
                    if (bgImageRes.getValue().startsWith("#") && resid > 1) {
                        mUserBgColorIndex = Color.parseColor(bgImageRes.getValue());
                    } else if (!bgImageRes.getValue().startsWith("#")) {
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
                        lottie_adjust.a();
                        showPatternAdjust = false;
                        patternView.showAdjust();
                    } else {
                        // A negative speed plays the animation in reverse. Because
                        // showPatternAdjust flips on each tap, open and close alternate.
                        lottie_adjust.setSpeed(-1.5f);
                        lottie_adjust.a();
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
                patternLayout.viewPager.setCurrentItem(0,false);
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
        BitmapLoader.loadBitmap(TemplateCollageActivity.this, uri, sys_img_quality, new BitmapCropCallback() {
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
        // saturation, 3 warmth, 4 hue, 5 highlight, 6 sharpen, 7 vignette. Hue takes the raw
        // progress with no converter.
        adjustInfo.getBrightnessFilter().setValue(AdjustValueConverter.toBrightness(list.get(0).getProgress()));
        adjustInfo.getContrastFilter().setValue(AdjustValueConverter.toContrast(list.get(1).getProgress()));
        adjustInfo.getSaturationFilter().setValue(AdjustValueConverter.toSaturation(list.get(2).getProgress()));
        adjustInfo.getWarmthFilter().setValue(AdjustValueConverter.toWarmth(list.get(3).getProgress()));
        adjustInfo.getHueFilter().setValue(list.get(4).getProgress());
        adjustInfo.getSharpenFilter().setValue(AdjustValueConverter.toSharpen(list.get(6).getProgress()), 0);
        AdjustValueConverter.applyValue(adjustInfo.getHighlightFilter(), list.get(5).getProgress());
        AdjustValueConverter.applyValue(adjustInfo.getVignetteFilter(), list.get(7).getProgress());
        if (gpuFilterRes != null) {
            GPUImageFilter filter = GPUFilterFactory.a(TemplateCollageActivity.this, gpuFilterRes.getFilterType());
            // Only a group filter contributes here. Its children are added to the adjust group,
            // and a single filter from the factory adds nothing.
            if (filter instanceof GPUImageFilterGroup) {
                Logger.log("filterProgress  = " + filterProgress);
                List<GPUImageFilter> filters = ((GPUImageFilterGroup) filter).n();
                Logger.log("filters.size " + filters.size());
                Logger.log("group.size " + adjustInfo.getFilterGroup().n().size());
                for (GPUImageFilter filter1 : filters) {
                    filter1.a(range(filterProgress, 0.0f, 1.0f), 1);
                    adjustInfo.getFilterGroup().a(filter1);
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
        bgImageRes.setValue(strcolor);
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
        ViewAnimUtils.hideToBottom(parent, handler);
    }



    private void hidepatternview() {
        if (patternparent != null) {
            // Return early when the panel is already hidden, so the hide animation is not
            // replayed.
            if (patternparent.getVisibility() == View.GONE) return;
            hidebgview(patternparent, patternView);
            ViewAnimUtils.hideToBottom(patternparent, handler);
            lottie_adjust.setVisibility(View.GONE);
        }
    }


}
