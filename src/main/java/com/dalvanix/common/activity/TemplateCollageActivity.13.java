package com.dalvanix.common.activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import midatix.github.com.base_libs.AdjustItem;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.FilterType;
import midatix.github.com.base_libs.Utils.ViewAnimUtils;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bean.history.HistoryDataBean;
import midatix.github.com.base_libs.bitmap.BitmapCropCallback;
import midatix.github.com.base_libs.bitmap.BitmapCropTask;
import midatix.github.com.base_libs.bitmap.BitmapLoader;
import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.bitmap.BitmapSaver;
import midatix.github.com.base_libs.listener.OnEditListener;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.resource.BaseResource;
import midatix.github.com.base_libs.sticker.StickerEntry;
import midatix.github.com.base_libs.view.adjustbar.AdjustBar;
import midatix.github.com.base_libs.view.adjustbar.AdjustFilterView;
import midatix.github.com.base_libs.view.helper.RCRelativeLayout;
import midatix.github.com.diy_sticker.NewCutoutActivity;
import com.example.module_gallery.GalleryConfig;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.crop.CropActivity;
import com.isseiaoki.simplecropview.crop.CropForOnepicActivity;
import com.dalvanix.common.R;
import com.dalvanix.common.application.FotoCollageApplication;
import com.dalvanix.common.utils.BitmapItem;
import com.dalvanix.common.view.CollageOperationView;
import com.dalvanix.common.view.ShadowStickerView;
import com.dalvanix.common.widget.BottomBarView;
import com.dalvanix.common.widget.DiySinglePicBarView;
import com.dalvanix.common.widget.SinglePicBarView;
import com.dalvanix.module_collage.CollageView;
import com.dalvanix.module_collage.config.CollageConfig;
import com.dalvanix.module_collage.model.layout.ImageLayout;
import com.dalvanix.module_collage.view.CollageIconView;
import com.dalvanix.module_gpuimage.AdjustInfo;
import com.dalvanix.module_gpuimage.GpuFilterHelper;
import com.dalvanix.module_gpuimage.activity.AdjustFilterActivity;
import com.dalvanix.module_gpuimage.lib.filter.listener.OnPostFilteredListener;
import com.dalvanix.module_gpuimage.res.GpuFilterItem;
import com.tools.log.Logger;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Collage editor screen with three modes: template (isdiy and isonepic both false), diy stickers
 * (isdiy) and a single picture (isonepic). Crop and filter results come back through
 * startActivityForResult with request codes 114 and 113.
 */
public class TemplateCollageActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, OnEditListener {
    CollageOperationView collageOperationView;
    private RelativeLayout bottommenu;
    private RelativeLayout toorBar;
    private boolean mUserClick;
    private SinglePicBarView singlePicBarView;
    private RCRelativeLayout singleparent;
    private com.dalvanix.module_gpuimage.view.FilterView filterView;
    private CollageIconView iconListView;
    private ShadowStickerView selectdiysticker;
    boolean mirror = false, flip = false;
    public AdjustBar adjustbar;
    public ArrayList<AdjustItem> list;
    private BottomBarView bottomBarView;


    private DiySinglePicBarView singlePicBarView_diy;

    public AdjustInfo adjustInfo;

    private int templateNumber;
    private boolean isdiy = false, isonepic = false;

    private FilterType allSeletType = FilterType.NOFILTER;
    private int filterProgress;

    private GpuFilterItem gpuFilterRes;

    public HistoryDataBean historyDataBean;
    private boolean mFromHistory = false;
    private boolean mFromDraft = false;
    private ArrayList<Uri> uriList;
    private AdjustFilterView adjustFilterLayout;
    private int allFilterPos;
    private View filterbottombt;
    int scalepos;
    int flipMirrorIndex;
    private int seladjustnum;

    /**
     * Loads the bitmap saved under the uri key, mirrors it horizontally (isMirror) or flips it
     * vertically, and saves it back under the same key. Returns quietly when nothing loads.
     * flipMirrorIndex only counts calls for the log line.
     */
    private void setMirror0rFilp(String uri, boolean isMirror) {
        Bitmap srcBitmap = BitmapSaver.load(uri);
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
        BitmapSaver.save(uri, dstBitmap);
        // Both bitmaps are recycled right after saving, so BitmapSaver.save must be done with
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
                        collageOperationView.cancelSelect();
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

        for (int i = 0; i < GalleryConfig.selectedUris.size(); i++) {
            if (GalleryConfig.selectedUris.get(i) == delUri) {
                GalleryConfig.selectedUris.remove(delUri);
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
        bottomBarView.update(uriList.size(), templateNumber, true);
        if (templateNumber == -1) templateNumber = getdefultnum();

        // The order matters: select the icon first, then rebuild the puzzle, load images into it,
        // refresh the icons, and hide the bar last.
        iconListView.a(templateNumber);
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
            ImageLayout imageLayout = null;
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
            AppConfig.cachedBitmap = BitmapSaver.load(AppConfig.onePicCacheName);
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
                BitmapSaver.save(selectdiysticker.getText(), selectdiysticker.getBitmap());
            }
            AppConfig.cachedBitmap = BitmapSaver.load(selectdiysticker.getText());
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
            ViewAnimUtils.showView(bottommenu, handler);
        }

        if (singlePicBarView != null || singlePicBarView_diy != null) {
            ViewAnimUtils.hideView(singleparent, handler);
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
    private void doFilter(BaseResource filterResource, int selectpos) {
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
                List<ImageLayout> imageLayouts = collageOperationView.getPuzzle().getImageLayouts();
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
    private void recursionFilter(final List<ImageLayout> imageLayoutList, int index, FilterType filterType) {

        historyDataBean.filterType = filterType;
        if (imageLayoutList == null || index >= imageLayoutList.size()) {
            changefilterblurbc(true, filterType, 100);
            return;
        }
        final ImageLayout layout = imageLayoutList.get(index);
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
        BitmapLoader.load(this, layout.getOriImageUri(), cropsize, new BitmapCropCallback() {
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
                                    bitmap = CropImageView.a(bitmap, getApplicationContext(), layout.getBitwithuri().getCropRect(), ((BitmapItem) layout.getBitwithuri()).getCropMode());
                                }

                                if (layout.getMirrorH())
                                    bitmap = BitmapLoader2.flipHorizontal(bitmap);

                                // Vertical mirror comes before rotation. Swapping them turns the
                                // image the wrong way for non-zero degrees.
                                if (layout.getMirrorV()) {
                                    Bitmap tmpbitmap = BitmapLoader2.flipVertical(bitmap);
                                    bitmap = BitmapLoader2.rotate(tmpbitmap, layout.getDegrees());
                                } else {
                                    bitmap = BitmapLoader2.rotate(bitmap, layout.getDegrees());
                                }

                                layout.setSave(true);
                                // Reuses the layout's display matrix so the image keeps its
                                // position and zoom in the cell.
                                layout.setImage(bitmap, layout.getDisplayMatrix(), 1.0f, 4.0f);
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

        GpuFilterHelper.applyFilter(this, BitmapSaver.load(AppConfig.onePicCacheName), filtertype.getFilterType(), new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap fbitmap) {
                if (isonepic) {
                    BitmapItem item = collageOperationView.getSelectdiysticker().getCallback();
                    fbitmap = CropImageView.a(fbitmap, FotoCollageApplication.context, item.getCropRect(), item.getCropMode());
                }
                collageOperationView.setonepicshow(fbitmap);
                dismissProcessDialog();
            }
        });

    }
}
