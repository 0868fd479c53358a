package com.dalvanix.common.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import midatix.github.com.base_libs.AdjustItem;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.density.DensityUtil;
import midatix.github.com.base_libs.base.ImageCache;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bitmap.BitmapCropCallback;
import midatix.github.com.base_libs.bitmap.BitmapCropTask;
import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.bitmap.BitmapSaver;
import midatix.github.com.base_libs.bitmap.crop.MultiCropTask;
import midatix.github.com.base_libs.resource.AssetStickerList;
import midatix.github.com.base_libs.recycler.ItemClickListener;
import midatix.github.com.base_libs.manager.StickerManager;
import midatix.github.com.base_libs.service.analytics.AnalyticsHelper;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.sticker.StickerImage;
import com.example.ad.AdBannerUtil;
import com.example.module_gallery.GalleryActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.crop.CropForOnepicActivity;
import com.dalvanix.common.R;
import com.dalvanix.common.application.FotoCollageApplication;
import com.dalvanix.common.bean.BackBgView;
import com.dalvanix.common.bean.SaveClickBean;
import com.dalvanix.common.utils.BitmapItem;
import com.dalvanix.common.utils.MultiCropper;
import com.dalvanix.common.view.CollageOperationView;
import com.dalvanix.common.view.ShadowStickerView;
import com.dalvanix.common.widget.BottomBarView;
import com.dalvanix.common.widget.scale.ScaleLayout;
import com.dalvanix.module_bgview.newbgview.BgBannerManager;
import com.dalvanix.module_bgview.newbgview.BgSelectView;
import com.dalvanix.module_collage.CollageTemplateFactory;
import com.dalvanix.module_collage.model.CollageConfig;
import com.dalvanix.module_collage.model.CollageTemplate;
import com.dalvanix.module_collage.model.CollageTemplateHelper;
import com.dalvanix.module_collage.model.layout.CollageLayoutView;
import com.dalvanix.module_collage.model.puzzle.PuzzleBuilder;
import com.dalvanix.module_collage.model.puzzle.PuzzleItem;
import com.dalvanix.module_collage.model.puzzle.PuzzleLayout;
import com.dalvanix.module_collage.view.AdjustBarView;
import com.dalvanix.module_collage.view.CollageIconAdapter;
import com.dalvanix.module_collage.view.CollageIconView;
import com.dalvanix.module_gpuimage.activity.AdjustFilterActivity;
import com.dalvanix.module_gpuimage.view.FilterView;
import com.dalvanix.newsticker.activity.StickerActivity;
import com.dalvanix.newsticker.frame.FramePanelView2;
import com.dalvanix.pattern.PatternBannerManager;
import com.dalvanix.pattern.PatternPagerView;
import com.dalvanix.pattern.RandomImgView;
import com.dalvanix.textsticker.instatetext.color.SetColorView;
import com.dalvanix.textsticker.instatetext.textview.InstaTextView;
import com.tools.log.Logger;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * Template collage editor. It arranges the chosen photos in a template layout and handles photo
 * replacement, crop and filter results, stickers, and the panels shown while editing. It also runs
 * the diy and one-picture modes, chosen by isdiy and isonepic.
 */
public class TemplateCollageActivity extends BaseActivity

        implements  FragmentManager.OnBackStackChangedListener, ItemClickListener {
    /**
     * Size budget passed to getIconCollageCropSize for the template icon crops.
     */
    private int sys_img_quality = 2048;

    public ArrayList<AdjustItem> list;
    public Bitmap filterPreview = null;

    private ArrayList<Uri> uriList;

    private FrameLayout nativeView;
    ScaleLayout scaleLayout;

    CollageOperationView collageOperationView;

    PatternPagerView patternLayout;
    private FramePanelView2 framerlayout;
    private FilterView filterView;
    private BgSelectView bgView;

    private InstaTextView instaTextView;
    private BackBgView backBg;

    private CollageIconView iconListView;
    private AdjustBarView adjustBarView;
    private ShadowStickerView selectdiysticker;

    private BottomBarView bottomBarView;

    private AdBannerUtil adBannerutil;

    private boolean mUserClick = false;

    private ArrayList<PuzzleLayout> puzzles;
    private int templateNumber;

    private SaveClickBean saveClickBean;

    private boolean isdiy = false;
    private boolean isonepic = false;
    int scalepos;
    Bitmap randomBitmap;

    //截取单图
    private void setCropBit(Bitmap bitreal) {
        Bitmap preview = getOnepiccropandflip(bitreal);
        if (preview == null) {
            return;
        }
        if (scalepos == 0) {

            // The canvas size is captured before changesize so it can be compared afterwards.
            // adjustCanvas runs only when the size actually changed.
            float Cw = CollageConfig.canvasWidth;
            float Ch = CollageConfig.canvasHeight;

            changesize(preview.getWidth(), preview.getHeight());

            float Cnw = CollageConfig.canvasWidth;
            float Cnh = CollageConfig.canvasHeight;

            collageOperationView.clearSelection();
            //改正大小后

            collageOperationView.setonepicshow(preview);
            collageOperationView.getSelectdiysticker().setBitmap(preview);
            if (Ch != Cnh || Cw != Cnw) {
                collageOperationView.adjustCanvas(Cw, Ch, Cnw, Cnh);

            }
        } else {
            ShadowStickerView sti = collageOperationView.getSelectdiysticker();
            if (sti == null) {
                String toasttex = getString(R.string.errortoast);
                Toast.makeText(getApplicationContext(), toasttex, Toast.LENGTH_SHORT).show();
                return;
            }
            if (sti != null && preview != null) {

                int sticonwid = sti.getDisplayWidth();
                int sticonhei = sti.getDisplayHeight();

                // These offsets keep the new bitmap centred on the old display box. With a 400 px
                // box and a 300 px preview, hdelta = (400 - 300) / 2 = 50. The value is negative
                // when the preview is larger, and integer division drops the odd pixel.
                int hdelta = (sticonwid - preview.getWidth()) / 2;
                int vdelta = (sticonhei - preview.getHeight()) / 2;
                sti.setBitmap(preview);


                if (hdelta != 0 || vdelta != 0) {
                    sti.setOffset(true, hdelta, vdelta);
                    collageOperationView.refreshView();
                }

            }
        }
        if (isonepic) setStickerMoved(true);

        //更换单图处理
        if (AppConfig.appName.equals(AppConfig.fotoCollageName) &&
                (isdiy || isonepic)) {
            String fileName = collageOperationView.getSelectdiysticker().fileName;
            // split takes a regex, so the dot is escaped. Everything after the first dot is
            // dropped, so "a.b.jpg" becomes "a.png", matching the PNG format used for the save
            // below.
            fileName = fileName.split("\\.")[0] + ".png";
            BitmapSaver.save(AppConfig.currentPhotoPath + "/" + fileName, preview
                    , Bitmap.CompressFormat.PNG, AppConfig.jpegQuality);
            collageOperationView.getSelectdiysticker().fileName = fileName;
        }

        collageOperationView.getSurfaceView().invalidate();

    }

    //单图贴图，换图
    private void changeselbit(boolean cropIsChange) {
        new RuntimeException().printStackTrace();
        Bitmap adjustbit = BitmapSaver.load(AppConfig.adjustPicName);

        if (adjustbit == null) return;
        if (cropIsChange) {
            if (collageOperationView.getSelectdiysticker() != null) {
                // The adjusted bitmap overwrites every cache slot, and the pending filter is
                // cleared, so later steps all start from the same image.
                BitmapSaver.saveCache(AppConfig.onePicCacheName, adjustbit);
                BitmapSaver.saveCache(BitmapSaver.cacheFileD, adjustbit);
                BitmapSaver.saveCache(BitmapSaver.cacheFileA, adjustbit);
                BitmapSaver.saveCache(BitmapSaver.cacheFileC, adjustbit);
                BitmapSaver.saveCache(BitmapSaver.cacheFileB, adjustbit);
                AdjustFilterActivity.pendingFilter = null;
                if (isonepic && scalepos == 0) {
                    collageOperationView.setonepicshow(adjustbit);
                }
                ShadowStickerView shadowStickerView = collageOperationView.getSelectdiysticker();
                if (shadowStickerView == null) {
                    // No sticker will own this bitmap, so it is recycled here rather than left for
                    // the garbage collector.
                    adjustbit.recycle();
                    return;
                }
                Logger.mark();
                saveDiyStickerHistoryImage(shadowStickerView, adjustbit);
                shadowStickerView.setBitmap(adjustbit);
                collageOperationView.getSurfaceView().invalidate();
                collageOperationView.updateDisplay();
            }
        } else {

            if (this.isdiy) {
                ShadowStickerView shadowStickerView = collageOperationView.getSelectdiysticker();
                if (shadowStickerView == null) {
                    AdjustFilterActivity.pendingFilter = null;
                    return;
                }

                shadowStickerView.setOutlineVisible(true);
                Bitmap pre = getOnepiccropandflip(adjustbit);


                if (pre == null) {
                    return;
                }

                int screenWidth = shadowStickerView.getDisplayWidth();
                int screenHeight = shadowStickerView.getDisplayHeight();

                int hdelta = (screenWidth - pre.getWidth()) / 2;
                int vdelta = (screenHeight - pre.getHeight()) / 2;
                Logger.mark();
                saveDiyStickerHistoryImage(shadowStickerView, pre);
                shadowStickerView.setBitmap(pre);

                // The pending filter is consumed exactly once. It is applied to the new bitmap and
                // then cleared, so a later change does not reapply it.
                shadowStickerView.getCallback().applyFilter(AdjustFilterActivity.pendingFilter);
                AdjustFilterActivity.pendingFilter = null;

                if (hdelta != 0 || vdelta != 0) {
                    shadowStickerView.setOffset(true, hdelta, vdelta);
                    collageOperationView.refreshView();
                }
                collageOperationView.getSurfaceView().invalidate();
                collageOperationView.updateDisplay();
                collageOperationView.setonepicshow(pre);

            } else {
                CollageLayoutView selectedLayout = getselectlayout();

                if (selectedLayout != null) {
                    BitmapItem bitem = (BitmapItem) selectedLayout.getBitwithuri();

                    Bitmap cur;
                    if (bitem.getUri() != null) {
                        cur = CropImageView.a(adjustbit, getApplicationContext()
                                , bitem.getUri(), bitem.getSampleSize());
                    } else {
                        cur = adjustbit;
                    }

                    // Mirroring is applied before rotation so the replacement keeps the same
                    // orientation as the image it replaces.
                    if (selectedLayout.getMirrorH()) {
                        cur = BitmapLoader2.mirrorHorizontal(cur);
                    }
                    if (selectedLayout.getMirrorV()) {
                        cur = BitmapLoader2.mirrorVertical(cur);
                    }
                    cur = BitmapLoader2.rotate(cur, selectedLayout.getDegrees());
                    selectedLayout.setSave(true);
                    selectedLayout.setBitmapWithMatrix(cur, selectedLayout.getDisplayMatrix(),
                            1f, 4f);


                    // In collage mode the filter is stored on the item rather than applied here.
                    // It is cleared below even when no layout is selected.
                    bitem.setFilter(AdjustFilterActivity.pendingFilter);
                }
                AdjustFilterActivity.pendingFilter = null;
            }

        }
    }

    //貼圖历史层图片保存
    private void saveDiyStickerHistoryImage(ShadowStickerView shadowStickerView, Bitmap adjustBitmap) {
        if (AppConfig.appName.equals(AppConfig.fotoCollageName) &&
                (isdiy || isonepic)) {
            // The format follows the stored file name: PNG when it contains ".png", JPEG
            // otherwise. This is written only for the foto collage app in diy or one-picture mode.
            BitmapSaver.save(AppConfig.currentPhotoPath + "/" + shadowStickerView.fileName, adjustBitmap
                    , shadowStickerView.fileName.contains(".png") ?
                            Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, AppConfig.jpegQuality);
        }
    }


    private void showSelectPhotoFragment() {

        Intent intent = new Intent(this, GalleryActivity.class);
        // Both pickers share these extras. Only the request code differs (3 here, 4 in
        // addSelectPhotoFragment), so the result handler can tell the two launches apart.
        intent.putExtra("start_activity_key", 3);
        intent.putExtra("start_activity_from_other", true);
        mUserClick = true;
        startActivityForResult(intent, 3);
    }

    private void addSelectPhotoFragment() {


        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("start_activity_key", 3);
        intent.putExtra("start_activity_from_other", true);
        mUserClick = true;
        startActivityForResult(intent, 4);
    }

    public void onHasSelected(final Uri uri) {
        final BitmapCropTask task = new BitmapCropTask();
        if (collageOperationView == null) {
            return;
        }

        if (collageOperationView.getSelectedLayout() == null) {
            return;
        }
        final CollageLayoutView selectedLayout = collageOperationView.getSelectedLayout().getSelectedImageLayout();

        if (selectedLayout == null) {
            return;
        }

        // uriList is updated only when the current template has exactly one slot per photo. A
        // single photo is replaced at index 0 without searching.
        if (puzzles.get(templateNumber).getImageViews().size() == uriList.size()) {
            if (uriList.size() != 1) {
                for (int i = 0; i < uriList.size(); i++) {
                    Uri ouri = uriList.get(i);
                    if (ouri == selectedLayout.getOriImageUri()) {
                        uriList.set(i, uri);
                        break;
                    }
                }
            } else {
                uriList.set(0, uri);
            }
            setimgs(false);

            recyAppUriList(uriList);
        }

        if (uri != null && selectedLayout != null) {
            task.cropTo(this, uri, selectedLayout.getImageSize());
            task.setCallback(new BitmapCropCallback() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    // The crop finishes asynchronously, so the bitmap is checked again before use
                    // in case it was recycled meanwhile.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        collageOperationView.replaceImage(bitmap, uri);
                    }
                }
            });
            task.execute();
        }
    }

    private boolean mFromHistory = false;

    public int getIconCollageCropSize(int sysqua, int uriCount) {
        if (uriCount >= 4) {
            // uriCount must be above zero or the division throws. Four or more photos divide by 3,
            // fewer by 5: 2048 with 4 photos gives 2048/4/3 = 170 px, and 2048 with 2 photos gives
            // 2048/2/5 = 204 px.
            return (int) (sysqua / uriCount / 3);
        }
        return (int) (sysqua / uriCount / 5);
    }

    private void refreshIcoList(Boolean haschange) {
        if (puzzles == null || uriList == null || iconListView == null) {
            return;
        }
        iconListView.setPuzzles(puzzles, uriList.size());
        // The old selection is cleared first, so only the current template stays highlighted.
        if (haschange) {
            iconListView.clearSelection();
        }
        //布局有改动
        iconListView.setSelected(templateNumber);

    }

    private void setimgs(final boolean haschange) {
        if (uriList == null || uriList.size() == 0) {
            return;
        }
        int newsiz = getIconCollageCropSize(sys_img_quality, uriList.size());

        // A copy of the list is cropped, so later edits to uriList (such as a replacement in
        // onHasSelected) do not alter the list already being cropped.
        MultiCropper.cropAll(this, (List<Uri>) uriList.clone(), newsiz
                , new MultiCropTask.MultiCropCallback() {
                    @Override
                    public void onMultiBitmapCropStart() {
                    }

                    @Override
                    public void onMultiBitmapCropFail() {
                    }

                    @Override
                    public void onMultiBitmapCropSuccess(List<Bitmap> list) {

                        // When the photo count has changed, the templates for the new count are
                        // rebuilt before the icon list is refreshed.
                        if (haschange) {
                            List<CollageTemplate> templates = CollageTemplateFactory.getInstance(getApplication()).getTemplates(uriList.size());
                            if (puzzles != null) {
                                puzzles.clear();
                            }
                            puzzles = new ArrayList<PuzzleLayout>();
                            PuzzleBuilder builder = new PuzzleBuilder();
                            for (CollageTemplate template : templates) {
                                PuzzleItem item = new PuzzleItem(getApplication(), getResources()
                                        .getDimensionPixelOffset(R.dimen.size60));
                                builder.addPuzzle(template.getLayoutKey(), item);
                                PuzzleLayout puzzle = item.build();
                                puzzles.add(puzzle);
                            }

                            if (iconListView != null) {
                                iconListView.setData(list, uriList.size(), puzzles);
                            }
                        } else {
                            if (iconListView == null) {
                                initrec();
                            }
                            iconListView.refresh();

                            // The listener is created once and reused by later refreshes.
                            if (onSelectPositionListener == null) {
                                onSelectPositionListener = new CollageIconAdapter.OnSelectPositionListener() {
                                    @Override
                                    public void onClickPosition(View view, int position) {
                                        // Tapping the already selected template does nothing, and
                                        // its choice is not saved again.
                                        if (templateNumber == position) {
                                            return;
                                        }

                                        //保存用户选择的模板
                                        CollageTemplateHelper.saveTemplateChoice(
                                                getApplicationContext(), uriList.size(), position);
                                        // The shadow option is shown only for a single photo with
                                        // a template position below 17, and never in diy or
                                        // one-picture mode.
                                        if (position < 17 && uriList.size() == 1) {
                                            if (!isdiy && !isonepic) {
                                                bottomBarView.setShadowShow(true);
                                                collageOperationView.setShadow(true);
                                            }
                                        } else {
                                            if (!isdiy && !isonepic) {
                                                bottomBarView.setShadowShow(false);
                                                collageOperationView.setShadow(false);
                                            }

                                        }

                                        // The template switch happens only when tryLockClick
                                        // allows it. The choice is still saved and the save state
                                        // still marked modified either way.
                                        if (AppConfig.tryLockClick()) {
                                            templateNumber = position;
                                            iconListView.setSelected(position);
                                            mFromHistory = false;
                                            iniPuzzle(2);
                                        }

                                        setlocalvalue();
                                        getSaveClickBean().setModified(true);
                                    }
                                };
                            }
                            iconListView.setData(uriList.size(), list, templateNumber, onSelectPositionListener, puzzles);
                        }
                    }
                });

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Static holders are cleared so they do not keep bitmaps, views or contexts alive after
        // this activity is gone.
        BitmapSaver.clearCache();
        BgBannerManager.bannerList = null;
        PatternBannerManager.banners = null;
        StickerManager.stickers = null;
        ImageCache.cache = null;
        ResourceDownloader.downloadContext = null;
        filterPreview = null;
        CropForOnepicActivity.b = false;
        AdjustFilterActivity.pendingFilter = null;
        BgSelectView.originalBitmap = null;

        if (nativeView != null) {
            nativeView.removeAllViews();
            nativeView.destroyDrawingCache();
        }

        if (scaleLayout != null) {
            scaleLayout = null;
        }

        if (collageOperationView != null) {
            collageOperationView.release();
            collageOperationView.destroyDrawingCache();
        }
        if (bottomBarView != null) {
            bottomBarView.release();
            bottomBarView.destroyDrawingCache();
        }
        bottomBarView = null;

        iconListView = null;

        adjustBarView = null;

        if (filterView != null) {
            filterView.release();
            filterView.destroyDrawingCache();
            filterView = null;
        }

        if (framerlayout != null) {
            framerlayout.releasePager();
            framerlayout.destroyDrawingCache();
            framerlayout = null;
        }


        if (bgView != null) {
            bgView.release();
            bgView.destroyDrawingCache();
            bgView = null;
        }

        if (patternLayout != null) {
            patternLayout.release();
            patternLayout = null;
        }

        if (instaTextView != null) {
            SetColorView.colorCallback = null;
            instaTextView.release();
            instaTextView.destroyDrawingCache();
            instaTextView = null;
        }

        AppConfig.thumbBitmap = null;

        if (backBg != null) {
            backBg.release();
        }

        backBg = null;

        randomBitmap = null;
        RandomImgView.screenPoint[0] = 0;
        RandomImgView.screenPoint[1] = 0;


        // Pending messages are removed so no posted work runs against released views.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        CropImageView.c = null;
        saveClickBean = null;
        // unregister is called only when this activity is registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (adBannerutil != null) adBannerutil.destroy();

        // This dimension is read from resources while the activity is still alive, before
        // super.onDestroy.
        FotoCollageApplication.sizeTwoDimen = getResources().getDimension(R.dimen.size2);

        super.onDestroy();

    }

    CollageIconAdapter.OnSelectPositionListener onSelectPositionListener;

    /**
     * The added state is marked before the bitmap checks, so it is set even when nothing is
     * placed.
     */
    private void addSticker(StickerImage sticker) {
        getSaveClickBean().setAdded(true);
        if (sticker.getBitmap() == null || sticker.getBitmap().isRecycled())
            return;
        if (collageOperationView == null)
            return;
        int tempStickerHeight = collageOperationView.getHeight();
        int tempStickerWidth = collageOperationView.getWidth();
        // nextInt(160) - 80 gives -80..79. The same value shifts both X and Y, so stickers land on
        // a diagonal around the centre.
        float offset = new Random().nextInt(160) - 80;
        float startX = tempStickerWidth / 2 + offset;
        float startY = tempStickerHeight / 2 + offset;
        if (sticker instanceof AssetStickerList) {
            List<StickerImage> stickerList = ((AssetStickerList) sticker).buildStickers();
            for (int i = 0; i < stickerList.size(); i++) {
                addSticker(stickerList.get(i), startX + xOffset(i, stickerList.size()),
                        startY + yOffset(i, stickerList.size()));
            }
        } else
            addSticker(sticker, startX, startY);
    }

    /**
     * Places up to four pieces of an asset sticker set. Index 1 moves right by a quarter of the
     * screen width, index 3 likewise, and index 2 moves right by an eighth only when the set has
     * three or fewer pieces. On a 1080 px screen those offsets are 270 and 135 px.
     */
    private int xOffset(int i, int count) {
        int offset = 0;
        switch (i) {
            case 1:
                offset = DensityUtil.getScreenWidth(this) / 4;
                break;
            case 2:
                if (count <= 3) {
                    offset = DensityUtil.getScreenWidth(this) / 8;
                }
                break;
            case 3:
                offset = DensityUtil.getScreenWidth(this) / 4;
                break;
            default:
                offset = 0;
                break;
        }
        return offset;
    }

    /**
     * The vertical offset is also taken from the screen width, not its height. Indexes 2 and 3
     * drop by a sixth of it, which is 180 px on a 1080 px screen.
     */
    private int yOffset(int i, int count) {
        int offset = 0;
        switch (i) {
            case 2:
                offset = DensityUtil.getScreenWidth(this) / 6;
                break;
            case 3:
                offset = DensityUtil.getScreenWidth(this) / 6;
                break;
            default:
                offset = 0;
                break;
        }
        return offset;
    }

    private void addSticker(StickerImage sticker, float startX, float startY) {
        // Sources containing "diy" use type 3 and keep their tag; all others use type 1 and are
        // logged first.
        if (sticker.getSource().contains("diy")) {
            collageOperationView.addSticker(sticker
                    .getName(), sticker
                    .getTag(), sticker
                    .getBitmap(), startX, startY, false, 3, "");
        } else {
            setCrashLog(sticker);
            if (sticker.getSource().equals("stickers/foto_1.png")) {
                collageOperationView.addSticker(sticker.getName(), sticker
                        .getSource(), StickerActivity.DateBitmap, startX, startY, false, 1, "");
            } else if (sticker.getSource().equals("stickers/foto_2.png")) {
                collageOperationView.addSticker(sticker.getName(), sticker
                        .getSource(), sticker.loadBitmapWithSample(StickerActivity
                        .whitchday, 1), startX, startY, false, 1, "");
            } else {
                collageOperationView.addSticker(sticker.getName(), sticker
                        .getPath(), sticker.getBitmap(), startX, startY, false, 1, "");
            }
        }
    }


    private void setCrashLog(StickerImage mStickerImage) {
        try {
            String s;
            if (mStickerImage.getSource().contains("stickers/")) {
                // The tag is the text between the first '/' and the first '_', so
                // "stickers/heart_3.png" yields "heart". A source with no '_' makes substring
                // throw; the catch below swallows it and the log line after the try still runs.
                s = mStickerImage.getSource().substring(mStickerImage.getSource().indexOf("/") + 1,
                        mStickerImage.getSource().indexOf("_"));
            } else {
                s = mStickerImage.getSource().substring(0, mStickerImage.getSource().indexOf("_"));
            }
            FirebaseAnalytics mFirebaseAnalytics = AnalyticsHelper.getAnalytics();
            Bundle bundle = new Bundle();
            if (isdiy) {
                bundle.putString("diy", s);
            } else if (isonepic) {
                bundle.putString("onepic", s);
            } else {
                bundle.putString("collage", s);
            }
            mFirebaseAnalytics.logEvent(AnalyticsHelper.EVENT_NAME, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppConfig.getHelper().log("[Edit Stciker] selected " + mStickerImage.getSource());
    }



}
