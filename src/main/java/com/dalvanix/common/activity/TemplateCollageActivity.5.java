package com.dalvanix.common.activity;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import midatix.github.com.base_libs.AdjustItem;
import midatix.github.com.base_libs.Utils.AnimUtils;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.activity.TextEntryState;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bean.history.HistoryDataBean;
import midatix.github.com.base_libs.bean.history.HistoryStickeBean;
import midatix.github.com.base_libs.bean.history.HistoryTemplateBean;
import midatix.github.com.base_libs.bean.history.HistoryTextStickeBean;
import midatix.github.com.base_libs.bean.history.ImageBean;
import midatix.github.com.base_libs.bitmap.BitmapSaver;
import midatix.github.com.base_libs.recycler.ItemClickListener;
import midatix.github.com.base_libs.resource.FilterResource;
import midatix.github.com.base_libs.sticker.StickerEntry;
import midatix.github.com.base_libs.sticker.StickerItem;
import midatix.github.com.base_libs.sticker.StickerMatrices;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.view.helper.RCRelativeLayout;
import com.debug.log.Logger;
import com.google.gson.Gson;
import com.dalvanix.common.R;
import com.dalvanix.common.application.FotoCollageApplication;
import com.dalvanix.common.view.CollageOperationView;
import com.dalvanix.common.view.ShadowStickerView;
import com.dalvanix.common.widget.BottomBarView;
import com.dalvanix.common.widget.DiySinglePicBarView;
import com.dalvanix.common.widget.TextStickerView;
import com.dalvanix.module_collage.CollageTemplateFactory;
import com.dalvanix.module_collage.CollageView;
import com.dalvanix.module_collage.puzzle.CollageConfig;
import com.dalvanix.module_collage.puzzle.CollageTemplate;
import com.dalvanix.module_collage.puzzle.layout.PuzzleElementFactory;
import com.dalvanix.module_collage.puzzle.layout.PuzzleLayout;
import com.dalvanix.module_collage.puzzle.layout.PuzzleLayoutProvider;
import com.dalvanix.module_collage.puzzle.view.CollageLayoutView;
import com.dalvanix.module_collage.view.CollageIconView;
import com.dalvanix.pattern.bean.PatternBean;
import com.dalvanix.textsticker.instatetext.edit.TextEditConfig;
import com.dalvanix.textsticker.instatetext.font.manager.FontManager;
import com.dalvanix.textsticker.instatetext.textview.InstaTextView;
import com.dalvanix.textsticker.newText.view.StickerTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Editor screen for template collages. It runs in one of three modes: diy, onepic, or plain
 * collage (neither flag set). isCollage is set from those flags on every resume, and the setup and
 * save paths branch on them.
 */
public class TemplateCollageActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, ItemClickListener {

    private PatternBean bean;
    public String historyJsonPath;
    public HistoryDataBean historyDataBean;
    /**
     * Guards the one-time setup in onStart and onResume. Only onResume clears it, and only after
     * the listeners and bottom bar are built. So if uriList is still null, setup is retried on the
     * next resume.
     */
    private boolean isCreate = true;

    private ArrayList<Uri> uriList;
    private String templateName = "";
    private int templateNumber;
    public SeekBar framer_color_seekbar;
    /**
     * Saved as-is into the history bean as maxShowWidth/maxShowHeight.
     */
    private int MaxShowWidth = 0;
    private int MaxShowHeight = 0;

    private BottomBarView bottomBarView;
    private ArrayList<PuzzleLayout> puzzles;

    private RCRelativeLayout singleparent;
    private InstaTextView instaTextView;

    private boolean canClickDiyEditor = true;
    private View hideTop, hideBottom;
    private boolean isShowShadow = true;

    private DiySinglePicBarView singlePicBarView_diy;
    private CollageIconView iconListView;
    private boolean mUserClick;

    private ShadowStickerView selectdiysticker;
    private boolean isdiy = false;
    private boolean isonepic = false;
    public boolean isCollage;
    public ArrayList<AdjustItem> list;

    CollageOperationView collageOperationView;
    private View cr, square_top_bar;
    private RelativeLayout adjustfiltermenu;
    private RelativeLayout bottommenu;
    private LinearLayout shadow_lin;
    private boolean mFromDraft = false;
    private boolean mIsRandomBg = false;//是否是随机背景,存草稿的时候使用
    private int seladjustnum;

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
        FontManager.getInstance().loadFonts();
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
     * under AppConfig.historyDir and are overwritten on each save, with the JSON written last to
     * historyJsonPath. The thumbnail is JPEG at quality 70.
     */
    private void saveHistory(Bitmap result) {
        if (!AppConfig.appName.equals(AppConfig.fotoCollageName)) {
            return;
        }
        BitmapSaver.saveBitmap(AppConfig.historyDir + "/thumb.jpg", result, Bitmap.CompressFormat.JPEG, 70);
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
            stickerMatrices.matrix.getValues(matrix);
            stickerMatrices.moveMatrix.getValues(moveMatrix);
            stickerMatrices.scaleMatrix.getValues(scalMatrix);
            historyStickeBean.setMatrix(matrix);
            historyStickeBean.setMoveMatrix(moveMatrix);
            historyStickeBean.setScaleMatrix(scalMatrix);
            historyStickeBean.setType(stickerItem.type);
            if ("text_sticker".equals(stickerItem.type)) {
                // The text bitmap file is named by its position in the sticker list, so the same
                // index overwrites the previous save.
                String path = AppConfig.historyDir + "/text_" + i + ".png";
                BitmapSaver.saveBitmap(path, stickerItem.getBitmap(), Bitmap.CompressFormat.PNG, AppConfig.jpegQuality);
                historyStickeBean.setImagePath(path);
                historyStickeBean.setSourceType(FilterResource.BgSourceType.CACHE);
                saveTextSticker((TextStickerView) stickerItem, historyStickeBean, stickerEntry.density);
            } else if ("brush".equals(stickerItem.type)) {
                // Brushes share one fixed file path. Only the brush bounds are stored here; this
                // method does not write the brush bitmap.
                historyStickeBean.setImagePath(AppConfig.historyDir + "/brush_history.png");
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
                    String path = AppConfig.historyDir + "/" + diystick.imageName;
                    Uri fileUri = Uri.fromFile(new File(path));
                    if (fileUri != null) {
                        HistoryStickeBean historyStickeBean = new HistoryStickeBean();
                        historyStickeBean.imageName = diystick.imageName;

                        historyDataBean.imageUris.add(fileUri.toString());
                        historyStickeBean.setDiy(true);
                        StickerMatrices stickerMatrices = stickerEntry.getMatrices();
                        float[] matrix = new float[9];
                        float[] moveMatrix = new float[9];
                        float[] scalMatrix = new float[9];
                        stickerMatrices.matrix.getValues(matrix);
                        stickerMatrices.moveMatrix.getValues(moveMatrix);
                        stickerMatrices.scaleMatrix.getValues(scalMatrix);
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
                String path = AppConfig.historyDir + "/image_" + i + ".jpg";
                Uri fileUri = Uri.fromFile(new File(path));
                historyDataBean.imageUris.add(fileUri.toString());

            }
        }
        historyDataBean.randomBg = mIsRandomBg;
        // A random background is rebuilt on restore rather than read back, so its bitmap is
        // written only when it is not random.
        if (!mIsRandomBg) {
            BitmapSaver.saveBitmap(AppConfig.historyDir + "/bg_history.jpg", collageOperationView.bgBitmap, Bitmap.CompressFormat.JPEG, AppConfig.jpegQuality);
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
                m.getValues(f);
                imageBean.setSuppMatrix(f);
                float[] f1 = new float[9];
                Matrix m1 = listcollage.get(i).getImageViewMatrix();
                m1.getValues(f1);
                imageBean.setImageMatrix(f1);
                //还原
                listcollage.get(i).setmSuppMatrix(m);
                listcollage.get(i).setImageMatrix(m1);
                listcollage.get(i).invalidate();
                imageBean.setRotate(listcollage.get(i).getRotate());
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
            textStickeBean.setTextColor(myTextView.textColor);
            textStickeBean.setTypefaceIndex(myTextView.typefaceIndex);
            textStickeBean.setTextSize(myTextView.textSize);
            textStickeBean.setTextAlign(myTextView.textAlign);
            textStickeBean.setColorPosition(myTextView.colorPosition);
            textStickeBean.setBold(myTextView.bold);
            textStickeBean.setLastColorPosition(myTextView.colorPosition);

            // Alpha is stored as a percent of 255, e.g. 255 becomes 100 and 128 becomes 50 after
            // truncation. Shadow alpha is kept as a float, without truncation.
            textStickeBean.setTextAlpha((int) (myTextView.textAlpha / 2.55F));
            textStickeBean.setStrokeColor(myTextView.strokeColor);
            textStickeBean.setStrokeWidth(myTextView.strokeWidth);
            textStickeBean.setStrokeColorPosition(myTextView.strokeColorPosition);
            textStickeBean.setItalic(myTextView.italic);
            textStickeBean.setStrokeAlpha((int) (myTextView.strokeAlpha / 2.55F));
            textStickeBean.setShadowColor(myTextView.shadowColor);
            textStickeBean.setShadowColorPosition(myTextView.shadowColorPosition);
            textStickeBean.setShadowAlpha(myTextView.shadowAlpha / 2.55F);
            textStickeBean.setShadowRadius(myTextView.shadowRadius);
            textStickeBean.setShadowOffset(myTextView.shadowOffset);
            textStickeBean.setUnderline(myTextView.underline);
            textStickeBean.setLetterSpacing(myTextView.letterSpacing);
            textStickeBean.setBgColor(myTextView.bgColor);

            textStickeBean.setLineSpacing(myTextView.lineSpacing);
            textStickeBean.setBgRadius(myTextView.bgRadius);
            textStickeBean.setBgColorPosition(myTextView.bgColorPosition);
            textStickeBean.setText(myTextView.getNormalText());
            textStickeBean.setTextureName(myTextView.textureName);
            textStickeBean.setGradientIndex(myTextView.gradientIndex);
            textStickeBean.setFontName(myTextView.fontName);
            // Before the text view is laid out its size is 0. In that case the sticker's content
            // size is stored instead.
            if (myTextView.getWidth() != 0 && myTextView.getHeight() != 0) {
                textStickeBean.setViewHeight(myTextView.getHeight());
                textStickeBean.setViewWidth(myTextView.getWidth());
            } else if (textStickeBean != null) {
                textStickeBean.setViewHeight(instaTextView.sticker.getContentHeight());
                textStickeBean.setViewWidth(instaTextView.sticker.getContentWidth());
            }

            textStickeBean.setBgAlpha(myTextView.bgAlpha);
            textStickeBean.setBgPadding(myTextView.bgPadding);
            textStickeBean.setTextGravity(myTextView.textGravity);
            textStickeBean.setDensity(defaultDensity);
            textStickeBean.setCurveAngle(myTextView.curveAngle);
            textStickeBean.setCurveEnabled(myTextView.curveEnabled);
            textStickeBean.setLineCount(myTextView.lineCount);
            textStickeBean.setStrokeEnabled(myTextView.strokeEnabled);
            textStickeBean.setShadowDx(myTextView.shadowDx);
            textStickeBean.setShadowDy(myTextView.shadowDy);
            textStickeBean.setBgPaddingX(myTextView.bgPaddingX);
            textStickeBean.setBgPaddingY(myTextView.bgPaddingY);
            textStickeBean.setGradientColors(myTextView.gradientColors);
            textStickeBean.setGradientAngle(myTextView.gradientAngle);

            textStickeBean.setTranslationX(myTextView.getTranslationX());
            textStickeBean.setTranslationY(myTextView.getTranslationY());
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
        AnimUtils.hideToBottom(adjustfiltermenu, handler);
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

}
