package com.dalvanix.common.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import midatix.github.com.base_libs.AdjustItem;
import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.bitmap.BitmapCropCallback;
import midatix.github.com.base_libs.bitmap.BitmapLoader;
import midatix.github.com.base_libs.bitmap.BitmapSaver;
import midatix.github.com.base_libs.bean.history.HistoryDataBean;
import midatix.github.com.base_libs.recycler.ItemClickListener;
import midatix.github.com.base_libs.resource.FilterResource;
import midatix.github.com.base_libs.sticker.StickerEntry;
import midatix.github.com.base_libs.sticker.StickerImage;
import midatix.github.com.diy_sticker.NewCutoutActivity;
import com.debug.log.Logger;
import com.example.module_gallery.GalleryAdapter;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.crop.CropForOnepicActivity;
import com.dalvanix.brushcanvas.activity.Tem_BrushActivity;
import com.dalvanix.brushcanvas.activity.Tem_BrushActivity_diy;
import com.dalvanix.common.R;
import com.dalvanix.common.application.FotoCollageApplication;
import com.dalvanix.common.model.BackBgView;
import com.dalvanix.common.utils.BitmapItem;
import com.dalvanix.common.view.CollageOperationView;
import com.dalvanix.common.view.ShadowStickerView;
import com.dalvanix.common.widget.BottomBarView;
import com.dalvanix.module_bgview.newbgview.BgSelectView;
import com.dalvanix.module_collage.core.CollageConfig;
import com.dalvanix.module_collage.core.layout.CollageLayoutView;
import com.dalvanix.module_collage.view.CollageIconView;
import com.dalvanix.module_gpuimage.GpuFilterHelper;
import com.dalvanix.module_gpuimage.activity.AdjustFilterActivity;
import com.dalvanix.module_gpuimage.lib.filter.listener.OnPostFilteredListener;
import com.dalvanix.newsticker.cache.StickerCache;
import com.dalvanix.newsticker.cache.StickerManager;
import com.dalvanix.newsticker.frame.FramePanelView2;
import com.dalvanix.pattern.BgPatternView;
import com.dalvanix.pattern.PatternPagerView;
import com.dalvanix.textsticker.instatetext.textview.InstaTextView;

import java.util.ArrayList;
import java.util.List;

public class TemplateCollageActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, ItemClickListener
{
    public static int SIZE_PICK_IMAGE = 6;
    public static int SIZE_PICK_fordiy = 7;
    public NewCutoutActivity.DIY DiyType= null;
    private CollageIconView iconListView;
    private BottomBarView bottomBarView;
    CollageOperationView collageOperationView;
    private Uri bguri;
    private int sys_img_quality = 2048;
    public HistoryDataBean historyDataBean;

    private int templateNumber;
    private boolean bgUriFlag;
    private BackBgView backBg;
    private View btn_template_pro;
    private View filterbottombt;
    private FramePanelView2 framerlayout;
    PatternPagerView patternLayout;
    private ArrayList<Uri> uriList;
    public List<Uri> mBgUrlList;
    public Bitmap mBitmap;
    int scalepos;


    private int bordertype = 0;
    private InstaTextView instaTextView;
    public ArrayList<AdjustItem> list;
    private boolean isChangeBlur = false;


    boolean mirror = false;
    boolean flip = false;
    public Bitmap blurBit;
    private Boolean addStascker = false;
    private String clicktag = "color";
    private int bgprogress = 30;
    private boolean isdiy = false;

    private ShadowStickerView selectdiysticker;



    private BgSelectView bgView;

    private boolean isonepic = false;

    /**
     * Adds every cached sticker to the view and the sticker manager, then clears the static cache
     * and flag so they are not added again. A null or empty cache adds nothing but is still
     * cleared.
     */
    private void doSticker() {
        final List<String> resMap = StickerCache.stickerKeys;
        if (resMap != null && resMap.size() > 0) {
            Logger.log("resMap:" + resMap);
            for (String key : resMap) {
                addSticker(StickerCache.stickerMap.get(key));
                StickerManager.getInstance(TemplateCollageActivity.this).add(StickerCache.stickerMap.get(key));
            }
        }
        StickerCache.stickerKeys = null;
        StickerCache.stickerMap = null;
        addStascker = false;
    }

    /**
     * A null or empty list adds nothing. Each path is set as file, name and key with CACHE source
     * and decode mode.
     */
    private void addDiySticker(ArrayList<String> list) {
        StickerImage h1;
        final StickerImage h = new StickerImage();
        if (list != null && list.size() > 0) {
            for (final String key : list) {
                h1 = h;
                h1.setContext(getApplicationContext());
                h1.setFilePath(key);
                h1.setName(key);
                h1.setKey(key);
                h1.setSourceType(FilterResource.BgSourceType.CACHE);
                h1.setDecodeMode(FilterResource.BgSourceType.CACHE);
                addSticker(h);
            }
        }
    }

    private BgPatternView patternView;

    // when set, onStop does not save a draft
    private boolean mUserClick;

    private boolean mLoadingDone = false;
    private boolean mIsTempDraft = false;
    private RelativeLayout patternparent;

    @Override
    protected void onStop() {
        super.onStop();


        // A draft is saved only after loading has finished, and not when this screen opened
        // another screen itself (mUserClick), so leaving for an editor does not overwrite the
        // draft.
        if (mLoadingDone && !mUserClick) {
            saveHistory(collageOperationView.getResultBitmap());

            saveDraft();
            // Marks the saved draft as temporary, one made by leaving the screen rather than by an
            // explicit save.
            mIsTempDraft = true;
        }

        // Runs after the bitmaps are saved. Both calls are only requests to the VM.
        System.gc();
        System.runFinalization();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The shared thumbnail is cleared on every result, whatever the request.
        AppConfig.thumbBitmap = null;
        // A successful subscription result marks the user pro, hides every pro button and ad, and
        // refreshes the pattern, frame and background panels so locked items become usable.
        if (requestCode == AppConfig.requestCodeSub && resultCode == AppConfig.requestCodeGallery) {
            ProStatus.purchased = true;
            if (ProStatus.isProUser(this)) {
                hideAd();
                btn_template_pro.setVisibility(View.GONE);
                findViewById(R.id.filter_pro_button).setVisibility(View.GONE);
                findViewById(R.id.collage_filter_pro_button).setVisibility(View.GONE);
                findViewById(R.id.btn_sure).setVisibility(View.VISIBLE);
                filterbottombt.setVisibility(View.VISIBLE);

                if (patternLayout != null) {
                    patternLayout.prepare();
                }

                if (framerlayout != null) {
                    framerlayout.reset();
                }

                if (bgView != null) {
                    bgView.onClosed();
                }
            }

        }
        // Handled before the data check, so this code runs even when no data was returned.
        if (requestCode == 1033) {
            startchoosepic(false);
        }
        // Every branch below reads from data. Apart from 1033, a result without data is ignored.
        if (data == null) {
            return;
        }
        if (requestCode == 3) {
            Uri selectedUri = Uri.parse(data.getStringExtra("select_single_result_key"));
            Logger.log("添加图片 " + selectedUri.toString());
            onHasSelected(selectedUri);

        } else if (requestCode == 4) {

            if (isdiy) {
                Uri selectedUri = Uri.parse(data.getStringExtra("select_single_result_key"));
                if (selectedUri != null) {
                    if (uriList == null) {
                        uriList = new ArrayList<>();
                    }
                    uriList.add(selectedUri);
                    GalleryAdapter.selectedUris.add(selectedUri);
                    // The bar is marked full once the count reaches gridSpacing - 1.
                    if (uriList.size() == AppConfig.gridSpacing - 1 && bottomBarView != null) {
                        bottomBarView.setisfull(true);
                    }
                    collageOperationView.setUriList(uriList);
                    recyAppUriList(uriList);
                    getSaveClickBean().setImageChanged(true);
                } else {
                    Toast.makeText(FotoCollageApplication.context, "The image does not exist!", Toast.LENGTH_LONG).show();
                }
            } else {
                Uri selectedUri = Uri.parse(data.getStringExtra("select_single_result_key"));
                Logger.log("添加图片 " + selectedUri.toString());
                // No null check here. This path requires uriList to have been created already.
                uriList.add(selectedUri);
                // More than one image sets AppConfig.isRestarted.
                if (uriList.size() > 1) {
                    AppConfig.isRestarted = true;
                }
                GalleryAdapter.selectedUris.add(selectedUri);
                getSaveClickBean().setImageChanged(true);
                resetPuzzle();
                if (bottomBarView != null && uriList != null && uriList.size() != 0) {
                    bottomBarView.updateCount(uriList.size(), templateNumber, true);
                    // Twenty images disables adding. Any other count re-enables it.
                    if (uriList.size() == 20) {
                        bottomBarView.addEnabled = false;
                    } else {
                        bottomBarView.addEnabled = true;
                    }

                    templateNumber = getlocalvalue();
                    // -1 means no stored template, so the default count-based template is used.
                    // The icon list is updated before the puzzle is rebuilt.
                    if(templateNumber == -1)
                        templateNumber = getdefultnum();
                    iconListView.setIconIndex(templateNumber);
                    iconListView.setSelected(templateNumber);
                    iniPuzzle(1);
                    setimgs(true);
                    refreshIcoList(true);
                    recyAppUriList(uriList);
                }

            }

        } else if (requestCode == SIZE_PICK_IMAGE) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {

                    showProcessDialog();
                    BitmapLoader.loadForCrop(this, uri, sys_img_quality, new BitmapCropCallback() {
                        @Override
                        public void onBitmapCropFinish(Bitmap result) {
                            isChangeBlur = true;
                            collageOperationView.setBackground(result);
                            BgSelectView.setBitmap(result);
                            // A picked background image resets the blur progress to 0 from its
                            // default of 30 and selects the first image slot tag.
                            bgprogress = 0;

                            dismissProcessDialog();
                            clicktag = "img-postion-" + 0;

                            bgUriFlag = true;
                            backBg.setBitmap(result);
                            bguri = uri;
                            getSaveClickBean().setBgChanged(true);
                            try {
                                if (null == uri) {
                                    return;
                                }
                                if (null != bgView)
                                    bgView.resumeFirstPage();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    });
                } else {
                    Toast.makeText(FotoCollageApplication.context, "The image does not exist!", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 0) {
            getSaveClickBean().setDiyChanged(true);
            ArrayList<String> pathList = data.getStringArrayListExtra("data");
            addDiySticker(pathList);
        } else if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            getSaveClickBean().setBrushChanged(true);

            // The brush result is handed over through a static field. In DIY mode with posX and
            // posY both -1, the DIY brush screen's bitmap is used instead.
            mBitmap = Tem_BrushActivity.resultBitmap;
            if (isdiy && historyDataBean.posX == -1 && historyDataBean.posY == -1)
                mBitmap = Tem_BrushActivity_diy.resultBitmap;
            if (mBitmap == null)
                return;
            final float topx = data.getFloatExtra("topx", -1);
            final float topy = data.getFloatExtra("topy", -1);
            final float allx = data.getFloatExtra("allx", -1);
            final float ally = data.getFloatExtra("ally", -1);
            // -1 is the default for a missing extra and means no position came back, so the image
            // is added at the default place.
            if (topx == -1)
                collageOperationView.addImage(FilterResource.BgSourceType.CACHE, "", mBitmap, topx, topy, false, 1, "");
            else
                collageOperationView.addImageAt(mBitmap, topx, topy, allx, ally);
            if (isdiy && historyDataBean.posX == -1 && historyDataBean.posY == -1)
                Tem_BrushActivity_diy.resultBitmap = null;
            // The static results are cleared after use so the next brush result cannot pick up a
            // stale bitmap.
            Tem_BrushActivity.resultBitmap = null;
            System.gc();
            System.runFinalization();


        } else if (requestCode == 113) {
            if (resultCode == Activity.RESULT_OK) {
                changeselbit(false);
            }
        } else if (requestCode == 114 && resultCode == Activity.RESULT_OK) {
            final Bitmap[] biar = {null};
            BitmapItem fg = null;
            try {
                if (isonepic) {
                    biar[0] = BitmapSaver.loadBitmap(BitmapSaver.tempKey);
                    if (isonepic && scalepos == 0)
                        collageOperationView.setonepicshow(biar[0]);
                    ShadowStickerView selectdiysticker = collageOperationView.getSelectdiysticker();
                    if (selectdiysticker == null) {
                        // With no selected sticker, the loaded crop is recycled before leaving, so
                        // it is not kept.
                        biar[0].recycle();
                        return;
                    }
                    fg = collageOperationView.getSelectdiysticker().getCallback();
                    fg.setClip(new Rect(CropImageView.c));

                    saveDiyStickerHistoryImage(selectdiysticker, biar[0]);

                    selectdiysticker.setBitmap(biar[0]);
                    StickerEntry sticker = collageOperationView.getSurfaceView().getDiyStickers().get(0);
                    sticker.refresh();
                    float width = sticker.getWidth();
                    float height = sticker.getHeight();
                    int screenWidth = CollageConfig.canvasWidth;
                    int screenHeight = CollageConfig.canvasHeight;
                    // center the sticker on the canvas
                    Matrix mat = new Matrix();
                    // For example, a 1080x1080 canvas with an 800x600 sticker translates by (140,
                    // 240). Only the first DIY sticker is moved.
                    mat.setTranslate((screenWidth - width) / 2, (screenHeight - height) / 2);
                    sticker.getMatrix().set(mat);
                    collageOperationView.getSurfaceView().invalidate();
                    collageOperationView.refreshView();
                    // The shape path is copied and then cleared so a later crop cannot reuse it.
                    // With no path, the clip path is removed.
                    if (CropImageView.d_4 != null) {
                        fg.setClip(new Path(CropImageView.d_4));
                        CropImageView.d_4 = null;
                    } else
                        fg.setClip((Path) null);

                    if (CropForOnepicActivity.b && AppConfig.appName.equals(AppConfig.inSquareName) && isonepic) {

                        Logger.log("crop " + CropForOnepicActivity.b);
                        bordertype = 3;
                        // bordertype is set to 3 for changeonepicborder, then to 4. The bar
                        // receives 4 % 4 = 0.
                        changeonepicborder();
                        bordertype = 4;
                        bottomBarView.setBordertype(bordertype % 4);
                        bottomBarView.refresh();
                    } else {
                        bottomBarView.refresh();
                    }
                    // The one-picture branch ends here, so the adjusted-bitmap loading below runs
                    // only for DIY stickers and collage cells.
                    return;
                } else if (isdiy) {
                    if (collageOperationView.getSelectdiysticker() == null)
                        return;
                    fg = collageOperationView.getSelectdiysticker().getCallback();
                    fg.setClip(new Rect(CropImageView.c));
                    Logger.log(CropImageView.d_4 == null);
                    if (CropImageView.d_4 != null) {
                        fg.setClip(new Path(CropImageView.d_4));
                        CropImageView.d_4 = null;
                    } else
                        fg.setClip((Path) null);

                    if (CropForOnepicActivity.b && AppConfig.appName.equals(AppConfig.inSquareName) && isonepic) {
                        Logger.log("crop " + CropForOnepicActivity.b);

                        bordertype = 3;
                        changeonepicborder();
                        bordertype = 4;
                        bottomBarView.setBordertype(bordertype % 4);
                        bottomBarView.refresh();
                    } else {
                        bottomBarView.refresh();
                    }
                } else {
                    if (collageOperationView != null && getselectlayout() != null) {
                        CollageLayoutView cl = getselectlayout();
                        if (cl != null) {

                            fg = (BitmapItem) cl.getBitwithuri();
                            fg.setClip(new Rect(CropImageView.c));
                        } else
                            fg = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // fg stays null when nothing is selected or an exception was thrown, and then there is
            // nothing to apply the result to.
            if (fg == null)
                return;
            Bitmap bitmap = NewCutoutActivity.DIY.DIY_COLLAGE == DiyType ? BitmapSaver.loadBitmap(AppConfig.adjustPicName) : BitmapSaver.loadBitmap(AppConfig.adjustPicName);
            if (bitmap == null) {
                return;
            }
            // A newly loaded bitmap starts with mirror and flip off.
            mirror = false;
            flip = false;

            Logger.log(bitmap.getWidth() + "  " + bitmap.getHeight());

            if (isdiy) {
                ShadowStickerView draw = collageOperationView.getSelectdiysticker();
                // shrink bitmaps far larger than the sticker
                if (bitmap.getWidth() > draw.getStickerWidth() * 2 && bitmap.getHeight() > draw.getStickerHeight() * 2) {
                    try {
                        int oriWidth = bitmap.getWidth();
                        int oriHeight = bitmap.getHeight();
                        int viewWidth = draw.getStickerWidth();
                        int viewHeight = draw.getStickerHeight();
                        float scale = Math.min((float) viewWidth / oriWidth, (float) viewHeight / oriHeight);
                        Matrix matrix = new Matrix();
                        matrix.setScale(scale, scale);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, oriWidth, oriHeight, matrix, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                try {
                    List<StickerEntry> list = collageOperationView.getSurfaceView().getDiyStickers();
                    for(StickerEntry sticker : list) {
                        if(sticker.getSticker() instanceof ShadowStickerView) {
                            ShadowStickerView scv = (ShadowStickerView)sticker.getSticker();
                            if(scv == draw) {
                                Matrix mat = sticker.getTransform();
                                float[] value = new float[9];
                                mat.getValues(value);
                                // value[0] is the matrix x-scale. Below 0.4 the transform is
                                // replaced with a plain 1.6 scale, which also discards any
                                // translation or rotation it held.
                                if (value[0] < 0.4F) {
                                    Matrix m = new Matrix();
                                    m.setScale(1.6F, 1.6F);
                                    sticker.setTransform(m);
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                }

                // The outline is hidden for DIY_COLLAGE and shown for every other DIY type.
                if (NewCutoutActivity.DIY.DIY_COLLAGE == DiyType) {
                    draw.setOutlineVisible(false);
                } else {
                    draw.setOutlineVisible(true);
                }
                ShadowStickerView selectedLayout = draw;
                if (selectedLayout == null) {//防止异常
                    String errortoast = getString(R.string.errortoast);
                    Toast.makeText(getApplicationContext(), errortoast, Toast.LENGTH_SHORT).show();
                    return ;
                }
                int offsetX = 0, offsetY = 0;
                // Integer offsets that center the new bitmap in the sticker. A 400x300 sticker
                // holding a 400x200 bitmap gives offsetX 0 and offsetY 50.
                offsetX += (selectedLayout.getStickerWidth() - bitmap.getWidth()) / 2;
                offsetY += (selectedLayout.getStickerHeight() - bitmap.getHeight()) / 2;

                selectedLayout.setBitmap(bitmap);

                if (AppConfig.appName.equals(AppConfig.fotoCollageName) && (isdiy || isonepic)) {
                    String fileName = selectedLayout.fileName;
                    // Only the part before the first dot is kept. "a.b.jpg" becomes "a.png", and
                    // the bitmap is rewritten as PNG under that name. fileName must not be null.
                    String name = fileName.split("\\.")[0];

                    name += ".png";
                    BitmapSaver.saveBitmap(AppConfig.currentPhotoPath + "/" + name, bitmap, Bitmap.CompressFormat.PNG, AppConfig.jpegQuality);
                    selectedLayout.fileName = name;
                }

                // The sticker is moved only when the new bitmap differs in size from the sticker.
                if (offsetX != 0 || offsetY != 0) {
                    selectedLayout.moveBy(true, offsetX, offsetY);
                    collageOperationView.refreshLayout();
                }
                collageOperationView.getSurfaceView().invalidate();
            } else if (collageOperationView != null) {
                try {
                    // A collage cell receives the filtered bitmap, and the crop rectangle is set
                    // again after the replace.
                    Bitmap bit = getfilterbit(bitmap, fg);

                    CollageLayoutView cl = getselectlayout();
                    if (cl != null) {
                        cl.setSave(true);
                        cl.replaceBitmap(bit, cl.getDisplayMatrix(), 1f, 4f);
                        fg.setClip(new Rect(CropImageView.c));
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == SIZE_PICK_fordiy) {
            // Same handling as the DIY branch of request 4, but the Uri comes from getData.
            Uri selectedUri = data.getData();
            Logger.log("相册回调 " + selectedUri);

            if (selectedUri != null) {
                if (uriList == null) {
                    uriList = new ArrayList<>();
                }
                uriList.add(selectedUri);
                if (uriList.size() == AppConfig.gridSpacing - 1 && bottomBarView != null) {
                    bottomBarView.setisfull(true);
                }
                collageOperationView.setUriList(uriList);
                recyAppUriList(uriList);
                getSaveClickBean().setImageChanged(true);
            } else {
                Toast.makeText(FotoCollageApplication.context, "The image does not exist!", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 236) {
            if (resultCode == RESULT_OK) {
                // The text count falls back to 1 if the extra is missing.
                int id = data.getIntExtra("num", 1);
                Logger.log(id);
                instaTextView.setTextNumber(id);

            }

        } else if (data != null && requestCode == 10) {
            Uri uri = data.getData();

            Intent intent = new Intent(getApplicationContext(), NewCutoutActivity.class);
            intent.putExtra("uri", uri.toString());
            intent.putExtra("type", NewCutoutActivity.DIY.DIY.name());
            // Set before launching the cutout screen so that onStop skips saving history and a
            // draft while it is open.
            mUserClick = true;
            startActivityForResult(intent, 4132);
        } else if (data != null && requestCode == 4132) {
            Logger.log("图案");
            if (patternparent != null) {
                patternView.refreshSelection();
            }
        }
    }

    /**
     * Shows the adjusted one-picture bitmap, records it in the sticker history, then re-filters
     * the filter source to rebuild the blur background.
     */
    private void changeOnepicFilter() {
        Logger.log("CropForOnepicActivity.isShapeCrop = " + CropForOnepicActivity.b);
        Bitmap bitmap = BitmapSaver.loadBitmap(AppConfig.adjustPicName);
        if (bitmap == null) {
            return;
        }
        if (isonepic && scalepos == 0)
            collageOperationView.setonepicshow(bitmap);
        ShadowStickerView draw = collageOperationView.getSelectdiysticker();
        // With no selected sticker, the loaded bitmap is recycled and the filter step is skipped.
        if (draw == null) {
            bitmap.recycle();
            return;
        }
        saveDiyStickerHistoryImage(draw, bitmap);
        draw.setBitmap(bitmap);
        collageOperationView.getSurfaceView().invalidate();
        collageOperationView.refreshView();
        GpuFilterHelper.applyFilter(BitmapSaver.loadBitmap(BitmapSaver.filterSourceKey), AdjustFilterActivity.currentFilter.getFilter(), new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap blurBit) {
                if (blurBit == null) {
                    return;
                }
                // The blur result is stored even when the background is not in mode 4.
                BitmapSaver.storeBitmap(BitmapSaver.blurKey, blurBit);
                if (backBg.getMode() == 4) {
                    // The blur background is refreshed only when mBgUrlList is null or has exactly
                    // two entries. With progress 0 it is rebuilt from the image instead of
                    // blurred.
                    if (mBgUrlList == null) {
                        TemplateCollageActivity.this.blurBit = blurBit;
                        if (bgprogress == 0) {
                            getFilterGroup();
                            setProgress0bitmap(bguri, mBgUrlList);
                        } else
                            collageOperationView.setBlurBackground(blurBit, bgprogress);
                    } else if (mBgUrlList != null && mBgUrlList.size() == 2) {
                        TemplateCollageActivity.this.blurBit = blurBit;
                        if (bgprogress == 0) {
                            getFilterGroup();
                            setProgress0bitmap(bguri, mBgUrlList);
                        } else
                            collageOperationView.setBlurBackground(blurBit, bgprogress);
                    }
                }
            }
        });
    }


}
