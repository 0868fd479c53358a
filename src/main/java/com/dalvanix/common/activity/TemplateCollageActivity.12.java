package com.dalvanix.common.activity;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import midatix.github.com.base_libs.AdjustItem;
import midatix.github.com.base_libs.Utils.AnimationUtil;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.bitmap.BitmapSaver;
import midatix.github.com.base_libs.recycler.ItemClickListener;
import midatix.github.com.base_libs.sticker.StickerEntry;
import midatix.github.com.base_libs.sticker.StickerManager;
import midatix.github.com.base_libs.view.adjustbar.AdjustBar;
import midatix.github.com.base_libs.view.adjustbar.AdjustBarLayout;
import midatix.github.com.base_libs.view.adjustbar.SeekBarView;
import midatix.github.com.base_libs.view.helper.RCRelativeLayout;
import midatix.github.com.diy_sticker.NewCutoutActivity;
import com.dalvanix.common.R;
import com.dalvanix.common.background.BackBgView;
import com.dalvanix.common.view.CollageOperationView;
import com.dalvanix.common.view.ShadowStickerView;
import com.dalvanix.common.widget.DiySinglePicBarView;
import com.dalvanix.common.widget.SinglePicBarView;
import com.dalvanix.common.widget.scale.ScaleLayout;
import com.dalvanix.module_bgview.newbgview.BgSelectView;
import com.dalvanix.module_collage.view.AdjustBarView;
import com.dalvanix.module_gpuimage.AdjustInfo;
import com.dalvanix.module_gpuimage.GpuFilterHelper;
import com.dalvanix.module_gpuimage.lib.filter.listener.OnPostFilteredListener;
import com.dalvanix.newsticker.frame.FramePanelView2;
import com.dalvanix.pattern.BgPatternView;
import com.util.log.Logger;
import java.util.ArrayList;
import java.util.List;

public class TemplateCollageActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, ItemClickListener {
    public NewCutoutActivity.DIY DiyType = null;

    public ArrayList<AdjustItem> list;

    ScaleLayout scaleLayout;

    CollageOperationView collageOperationView;

    private RelativeLayout stickerparent;

    private FramePanelView2 framerlayout;
    private com.dalvanix.newsticker.sticker.StickerPanel stickerView;

    private BgPatternView patternView;

    private RelativeLayout secondaryMenu;

    private FrameLayout collageLl;

    private RelativeLayout filter_adjust_container;
    public LinearLayout filtermenu_container;
    private com.dalvanix.module_bgview.newbgview.BgSelectView bgView;
    private AdjustBarView adjustBarView;
    public AdjustBar adjustbar;
    private RelativeLayout bottommenu;
    private boolean listshow = false;
    private RelativeLayout patternparent;

    private RelativeLayout frameparent;

    private RelativeLayout bottomparent;

    private BackBgView backBg;
    public List<Uri> mBgUrlList;
    private Uri bguri;
    /**
     * These toggled states outlast any single bar, and each tap flips them.
     */
    boolean mirror = false;
    boolean flip = false;
    public AdjustInfo adjustInfo;
    /**
     * The blur background starts at 30. A value of 0 takes a separate path in setFilter.
     */
    private int bgprogress = 30;

    private boolean isdiy = false;
    private boolean isonepic = false;

    private SinglePicBarView singlePicBarView;
    private DiySinglePicBarView singlePicBarView_diy;

    public AdjustBarLayout adjustBarLayout;
    public boolean isAnimation;

    public Bitmap blurBit;

    private com.dalvanix.common.view.ShadowStickerView selectdiysticker;
    // 初始化之后的拼图集合
    private ArrayList<Uri> uriList;



    Bitmap seektouchback;

    Bitmap sewenBit;

    Bitmap seektouchbackcolor;

    private RelativeLayout framercolorrl;
    private RCRelativeLayout singleparent;

    /**
     * This is true whenever no slide-in of the single-picture bar is running.
     */
    private boolean singleparentDone = true;

    public boolean isShowSingleBar;
    int scalepos;

    /**
     * This re-reads the cached one-picture bitmap and applies adjustInfo's whole filter to it. The
     * result arrives later through the listener. If adjustInfo is still null after getFilterGroup,
     * nothing is filtered.
     */
    private void setFilter() {
        getFilterGroup();
        if (adjustInfo !=null) {

            AppConfig.cachedBitmap = BitmapSaver.readBitmap(AppConfig.onePicCacheName);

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
                                    collageOperationView.setBlurBg(copy, bgprogress);
                                }
                            } else if (mBgUrlList != null && mBgUrlList.size() == 2) {
                                blurBit = copy;
                                if (bgprogress == 0) {
                                    getFilterGroup();
                                    setProgress0bitmap(bguri, mBgUrlList);
                                } else
                                    collageOperationView.setBlurBg(copy, bgprogress);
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
                    Bitmap bitmap = BitmapLoader2.decodeResource(getResources(),
                            R.drawable.sewen);
                    sewenBit = bitmap;
                }
                adjustBarLayout.getAdjust_seek_bar().setThumbBackground(true,
                        sewenBit);
            } else if (pos == 4) {
                if (seektouchbackcolor == null) {
                    Bitmap bitmap = BitmapLoader2.decodeResource(getResources(),
                            R.drawable.yanse);
                    seektouchbackcolor = bitmap;
                }
                adjustBarLayout.getAdjust_seek_bar().setThumbBackground(true,
                        seektouchbackcolor);
            } else if (pos == 6 || pos == 7 || pos == 8) {
                if (seektouchback == null) {
                    Bitmap bitmap = BitmapLoader2.decodeResource(getResources(),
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
        AnimationUtil.showFromBottom(singleparent, handler).setAnimationListener(new Animation.AnimationListener() {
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
        AnimationUtil.hideToBottom(bottommenu, handler);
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

                    selectdiysticker.setMatrix(matrix);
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


    int flipMirrorIndex;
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

}
