package com.dalvanix.common.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import midatix.github.com.base_libs.Utils.AnimUtils;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.recycler.ItemClickListener;
import midatix.github.com.base_libs.view.SmartRadioButton;
import midatix.github.com.base_libs.view.tipsview.TipsView;

import com.airbnb.lottie.LottieAnimationView;
import com.debug.log.Logger;
import com.isseiaoki.simplecropview.crop.CropForOnepicActivity;
import com.dalvanix.common.R;
import com.dalvanix.common.view.CollageOperationView;
import com.dalvanix.common.widget.BottomBarView;
import com.dalvanix.common.widget.DiySinglePicBarView;
import com.dalvanix.common.widget.SinglePicBarView;
import com.dalvanix.module_bgview.newbgview.BgSelectView;
import com.dalvanix.module_gpuimage.activity.AdjustFilterActivity;
import com.dalvanix.module_gpuimage.view.FilterManager;
import com.dalvanix.module_gpuimage.view.FilterView;
import com.dalvanix.newsticker.frame.FramePanelView2;
import com.dalvanix.newsticker.sticker.StickerPanel;
import com.dalvanix.pattern.BgPatternView;
import com.dalvanix.textsticker.instatetext.textview.InstaTextView;
import com.dalvanix.textsticker.newText.AddTextEditAct;
import com.dalvanix.textsticker.newText.view.AddTextView;
import java.util.ArrayList;

public class TemplateCollageActivity extends BaseActivity
        implements FragmentManager.OnBackStackChangedListener, ItemClickListener {

    public static String version;
    private RelativeLayout adjustfiltermenu;
    private LinearLayout adjustparent;
    private boolean allFlag;
    private BgSelectView bgView;
    private BottomBarView bottomBarView;
    public SmartRadioButton bottom_board;
    public SmartRadioButton bottom_ratio;
    public SmartRadioButton bottom_template;
    private RelativeLayout bottomparent;
    private FrameLayout collageLl;
    CollageOperationView collageOperationView;
    private FrameLayout collageParent;
    private View collage_tips;
    public View drag_alert_view_rl;
    private FilterView filterView;
    private View filterbottombt;
    private RelativeLayout filtermenu;
    private RelativeLayout filterparent;
    private RelativeLayout frameparent;
    private RelativeLayout framercolorrl;
    private FramePanelView2 framerlayout;
    private InstaTextView instaTextView;
    public boolean isCollage;
    public boolean isShowSingleBar;
    public boolean isStrawSelect;
    private LottieAnimationView lottie_adjust;
    private boolean mPopIsShow;
    private boolean mUserClick;
    private LinearLayout menuparent;
    private BgPatternView patternView;
    private RelativeLayout patternparent;
    public View question_mark;
    public LinearLayout real_show_color_ll;
    private LinearLayout scaleparent;
    private RelativeLayout secondaryMenu;
    private SinglePicBarView singlePicBarView;
    private DiySinglePicBarView singlePicBarView_diy;
    private StickerPanel stickerView;
    private RelativeLayout stickerparent;
    private TipsView tips_material;
    private ArrayList<Uri> uriList;
    private boolean showPatternAdjust = true;
    private int bordertype = 0;
    private boolean isEdited = false;
    private boolean listshow = false;
    private boolean isShowShadow = true;
    private boolean isdiy = false;

    private boolean isonepic = false;
    private boolean singleparentDone = true;

    private boolean isNoRatioMode = false;
    int scalepos;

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
                if (CropForOnepicActivity.b) {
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
            AddTextView.collageBitmap = collageOperationView.getCollageBitmap(collageOperationView.getWidth(),true);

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
            patternView.refresh();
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

    private int transHeight;
    private int headHeight;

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
                        collageOperationView.clearSelect();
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
                if (patternView.isAdjustShowing()) {
                    lottie_adjust.setSpeed(-1.5f);
                    lottie_adjust.a();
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
                if (bgView.handleBack()) {
                    return;
                }
                hidebgview(bottomparent, bgView);
            } else if (frameparent.getVisibility() == View.VISIBLE) {
                framerlayout.close();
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
        bottomBarView.refreshRedDots();
    }


}
