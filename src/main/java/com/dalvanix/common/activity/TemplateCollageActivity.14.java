package com.dalvanix.common.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.FilterType;
import midatix.github.com.base_libs.Utils.ToastUtils;
import midatix.github.com.base_libs.Utils.ToolbarAnimator;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bitmap.BitmapBlur;
import midatix.github.com.base_libs.bitmap.BitmapCropCallback;
import midatix.github.com.base_libs.bitmap.BitmapLoader;
import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.bean.history.DraftBean;
import midatix.github.com.base_libs.dialog.exit.ConfirmDialog;
import midatix.github.com.base_libs.dialog.exit.ExitDialog;
import midatix.github.com.base_libs.download.ResourceLoaderBase;
import midatix.github.com.base_libs.recycler.ItemClickListener;
import midatix.github.com.base_libs.view.SmartRadioButton;
import midatix.github.com.base_libs.view.adjustbar.AdjustBar;
import midatix.github.com.base_libs.view.adjustbar.AdjustFilterBar;
import midatix.github.com.base_libs.view.bubbleSeekbar.BubbleSeekBar;
import com.example.ads.AdHelper;
import com.example.module_adview_google.ads.GoogleInterstitial;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.isseiaoki.simplecropview.CropImageView;
import com.dalvanix.brushcanvas.activity.Tem_BrushActivity;
import com.dalvanix.brushcanvas.activity.Tem_BrushActivity_diy;
import com.dalvanix.common.R;
import com.dalvanix.common.application.FotoCollageApplication;
import com.dalvanix.common.utils.BitmapItem;
import com.dalvanix.common.view.CollageOperationView;
import com.dalvanix.common.view.ShadowStickerView;
import com.dalvanix.module_collage.template.layout.CollageLayoutView;
import com.dalvanix.module_gpuimage.GpuFilterHelper;
import com.dalvanix.module_gpuimage.res.GpuFilterItem;
import com.dalvanix.module_gpuimage.activity.AdjustFilterActivity;
import com.dalvanix.module_gpuimage.lib.filter.gpu.GPUFilterFactory;
import com.dalvanix.module_gpuimage.lib.filter.gpu.core.GPUImage;
import com.dalvanix.module_gpuimage.lib.filter.gpu.father.GPUImageFilter;
import com.dalvanix.module_gpuimage.lib.filter.gpu.father.GPUImageFilterGroup;
import com.dalvanix.module_gpuimage.lib.filter.listener.OnPostFilteredListener;
import com.dalvanix.pattern.bean.PatternBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Template collage editor. It holds the layouts, the filter slider, the blurred background, and
 * the exit and draft handling.
 */
public class TemplateCollageActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, ItemClickListener {
    public Bitmap mBitmap;

    private RelativeLayout toorBar;
    public AdjustBar adjustbar;
    public SmartRadioButton filter;
    private PatternBean bean;
    CollageOperationView collageOperationView;
    private boolean allFlag;
    private boolean isEdited = false;
    boolean mirror = false;
    boolean flip = false;
    private boolean isdiy = false;
    private String localvalue;
    private boolean isonepic = false;
    private ArrayList<Uri> uriList;
    private boolean isInSquareCamera = false;
    private boolean bgUriFlag;


    private boolean mFromDraft = false;
    private boolean mIsTempDraft = false;
    private DraftBean mDraft;
    private boolean mUserClick;

    private AdjustFilterBar adjustFilterLayout;
    private int filterProgress; //滤镜拉条的进度
    private GpuFilterItem gpuFilterRes;

    /**
     * The bar is built only once. A second call while it exists only makes the toolbar visible.
     */
    private void addAdjustLayout(){
        toorBar.setVisibility(View.VISIBLE);
        if (adjustFilterLayout == null) {
            adjustFilterLayout = new AdjustFilterBar(this,filterProgress);
            adjustFilterLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adjustFilterLayout.setOnProgressChangeListener(new BubbleSeekBar.OnProgressListener() {
                @Override
                public void onProgressChanged(BubbleSeekBar seekBar, int progress, float progressFloat, boolean fromUser) {

                }

                // The filter is applied only when the finger lifts, not on every step of the drag.
                // One-photo mode goes through setFilter. Otherwise allFlag decides between every
                // photo and the selected one.
                @Override
                public void getProgressOnActionUp(BubbleSeekBar seekBar, int progress, float progressFloat) {
                    filterProgress = seekBar.getProgress();
                    if (isonepic) {
                        setFilter();
                    }else{
                        adjustAllFilter(filterProgress, allFlag);
                    }
                }

                @Override
                public void getProgressOnFinally(BubbleSeekBar seekBar, int progress, float progressFloat, boolean fromUser) {


                }
            });
            adjustFilterLayout.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is ignored when AppConfig.tryLockClick refuses the lock.
                    if (!AppConfig.tryLockClick())
                        return;
                    removeAdjustLayout();
                }
            });
            toorBar.addView(adjustFilterLayout,params);
            ToolbarAnimator.showToolbar(toorBar,handler);
        }
    }
    /**
     * Removal waits 300 ms so the hide animation can finish. Until then the field stays set, so
     * addAdjustLayout called in that window builds no new bar.
     */
    private void removeAdjustLayout(){
        if (adjustFilterLayout != null) {
            ToolbarAnimator.hideToolbar(toorBar,handler);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(adjustFilterLayout!=null){
                            adjustFilterLayout.setVisibility(View.GONE);
                        }
                        toorBar.removeView(adjustFilterLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared after removal so the next addAdjustLayout creates a fresh bar.
                    adjustFilterLayout = null;
                }
            },300);
        }
    }

    private void adjustAllFilter(final int progress, final boolean all) {
        showProcessDialog();
        adjustAllFilter(progress, collageOperationView.getPuzzle().getImageLayouts(), 0, all, gpuFilterRes.getFilterType());
    }
    /**
     * Rebuilds the blurred background only when it comes from a photo this filter pass touched.
     * Uris are compared with == and !=, so a match needs the very same Uri object the background
     * holds. Every early exit closes the progress dialog.
     */
    private void changefilterblurbc(final boolean all, FilterType type , final int progress){
        if(bgUriFlag){
            dismissProcessDialog();
            return;
        }
        getSaveClickBean().setFilterChanged(true);
        final Uri bguri =collageOperationView.getBguri();
        if(bguri==null){
            dismissProcessDialog();
            return;
        }
        if(all){
            // With all photos, the background Uri only has to be one of the chosen photos.
            // Otherwise it must be the photo being edited.
            if(!uriList.contains(bguri)){
                dismissProcessDialog();
                return;
            }
        }else if(isonepic){
            if(collageOperationView.getSelectdiysticker().getUri()!=bguri){
                dismissProcessDialog();
                return;
            }
        }else  if(collageOperationView.getSelectedLayout().getSelectedImageLayout().getOriImageUri()!=bguri){
            dismissProcessDialog();
            return;
        }


        Bitmap bitmap = null;
        if(isonepic){
            bitmap =collageOperationView.getSelectdiysticker().getBitmap();
        }else if(!isdiy){
            if(all){
                for(BitmapItem bitmapItem : collageOperationView.getBitmaps()){
                    if(bitmapItem.getUri()==bguri){
                        bitmap = bitmapItem.getBitmap();
                        break;
                    }
                }
            }else if(getselectlayout()!=null){
                bitmap = getselectlayout().getmBitmap();
            }
        }
        if(bitmap==null){
            return;
        }

        try {
            // The blur gets a mutable copy, so the bitmap held by the sticker or layout is never
            // handed to it.
            bitmap = bitmap.copy(bitmap.getConfig(),true);
            bitmap = BitmapBlur.blur(bitmap,-1,200);
            collageOperationView.setBlurBackground(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The dialog is closed even if the blur throws.
            dismissProcessDialog();
        }
    }
    /**
     * Returns null when there is no operation view. Otherwise it crops first and then mirrors.
     * Flip and mirror together scale by (-1, -1), which is a 180-degree turn. Mirror alone scales
     * by (-1, 1), a left-right swap.
     */
    public Bitmap getOnepiccropandflip(Bitmap b){
        if(collageOperationView==null){
            return null;
        }
        ShadowStickerView diyftsv = collageOperationView.getSelectdiysticker();
        if(diyftsv.getCallback()!=null&&diyftsv.getCallback().getCropRect()!=null){
            b = CropImageView.a(b, getApplicationContext(),diyftsv.getCallback().getCropRect(),diyftsv.getCallback().getCropOptions());
        }
        if(mirror||flip){
            Matrix matrix = new Matrix();
            if (flip && mirror) {
                matrix.postScale(-1, -1);
            }else if(flip){
                matrix.postScale(1, -1);
            }else if(mirror){
                matrix.postScale(-1, 1);
            }
            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
        }

        return b;
    }
    /**
     * The bitmap comes back unchanged when the item is null or has no filter.
     */
    public Bitmap getfilterbit(Bitmap b,BitmapItem bitmapItem){
        if(bitmapItem!=null&&bitmapItem.getFilterItem()!=null){
            GPUImage g = new GPUImage(getApplicationContext());
            g.setImage(b);
            g.setFilter(bitmapItem.getFilterItem().getFilter());
            b = g.getBitmapWithFilterApplied();
        }
        return b;
    }
    /**
     * Filters the photos one at a time. Each step reloads a photo and filters it, then posts the
     * next index to the handler. When index reaches the list size, the chain ends in
     * changefilterblurbc, which is where the progress dialog gets dismissed.
     */
    private void adjustAllFilter(final int progress, final List<CollageLayoutView> imageLayoutList, final int index, final boolean all, final FilterType type) {
        final GPUImageFilterGroup group = new GPUImageFilterGroup();
        // The cast needs createFilterForType to return a group for this type, or it throws
        // ClassCastException. The filters are moved into a fresh group so each call carries its
        // own intensity.
        GPUImageFilterGroup glFilterItemClone = (GPUImageFilterGroup)GPUFilterFactory.createFilterForType(this, type);
        for (GPUImageFilter gpuImageFilter : glFilterItemClone.getFilters()) {
            gpuImageFilter.setIntensity(range(progress, 0, 1.0f), 3);
            group.addFilter(gpuImageFilter);
        }
        if (all) {
            if (imageLayoutList != null && index < imageLayoutList.size()) {
                final CollageLayoutView layout = imageLayoutList.get(index);
                if (layout == null)
                    return;
                int flag1;
                flag1 = layout.getBitwithuri().getLoadSize();
                // Loads the original image from its Uri at the stored load size, so the filter
                // always starts from the unfiltered photo instead of stacking on the last result.
                BitmapLoader.loadCropped(this, layout.getOriImageUri(), flag1, new BitmapCropCallback() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        GpuFilterHelper.applyFilter(bitmap, group, new OnPostFilteredListener() {
                            @Override
                            public void postFiltered(Bitmap bm) {
                                if (layout != null) {
                                    BitmapItem bitmapItem = (BitmapItem) layout.getBitwithuri();

                                    // The freshly loaded image has no crop or mirroring yet, so
                                    // they are applied again in this order: filter, crop,
                                    // horizontal flip, vertical flip.
                                    if(layout.getBitwithuri().getCropRect()!=null){
                                        bm = CropImageView.a(bm, getApplicationContext(),bitmapItem.getCropRect(),bitmapItem.getCropOptions());
                                    }
                                    if (layout.getMirrorH()) {
                                        bm=BitmapLoader2.flipHorizontal(bm);
                                    }
                                    if (layout.getMirrorV()) {
                                        bm=BitmapLoader2.flipVertical(bm);
                                    }
                                    layout.setBitmapWithScale(bm, layout.getDisplayMatrix(), 1.0F, 4.0F);
                                    bitmapItem.setBitmap(AdjustFilterActivity.filterResult);
                                }
                                // The shared static result is cleared after every photo so the
                                // next photo does not pick up this one's value.
                                AdjustFilterActivity.filterResult = null;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        adjustAllFilter(progress, imageLayoutList, index + 1, all, type);
                                    }
                                }, 4);
                            }
                        });
                    }
                });
            }else{
                // The last photo is done, so the blurred background is refreshed from the filtered
                // images.
                changefilterblurbc(all,gpuFilterRes.getFilterType(),progress);
            }
        } else {
            final CollageLayoutView layout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
            if (layout == null)
                return;
            final int flag1;
            flag1 = layout.getBitwithuri().getLoadSize();
            BitmapLoader.loadCropped(this, layout.getOriImageUri(), flag1, new BitmapCropCallback() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    GpuFilterHelper.applyFilter(bitmap, group, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap bitmap) {
                            layout.getmBitmap();
                            layout.setImageBitmap(null);

                            if(layout.getBitwithuri().getCropRect()!=null){
                                bitmap = CropImageView.a(bitmap, getApplicationContext(),layout.getBitwithuri().getCropRect());
                            }
                            layout.setBitmapWithMatrix(bitmap,layout.getDisplayMatrix());
                            changefilterblurbc(all,gpuFilterRes.getFilterType(),progress);

                        }
                    });
                }
            });
        }
    }


    /**
     * If the work came from a draft, it is saved back to drafts and the screen closes. If nothing
     * was edited, the screen exits with no dialog. Otherwise the exit dialog depends on
     * AppConfig.appName.
     */
    protected void dialogCancel() {
        //from draft
        if (mFromDraft) {
            mUserClick = true;
            saveHistory(collageOperationView.getResultBitmap());
            saveDraft();
            ToastUtils.show(getString(R.string.draft_save_to_draft));
            finish();
            return;
        }
        if (!isEdited) {
            startchoosepic(true);
            mUserClick = true;
            return;
        }
        if(AppConfig.appName.equals(AppConfig.fotoCollageName)){
            final ExitDialog exitDialog = new ExitDialog(this);
            exitDialog.show();
            exitDialog.setOkButton(R.string.dialog_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When leaving without saving, a temporary draft is removed from the saved
                    // list.
                    if (mIsTempDraft && AppConfig.appName.equals(AppConfig.fotoCollageName))
                        clickTempDraft();
                    mUserClick = true;
                    // These brush fields are static and outlive this activity, so they are cleared
                    // to keep the next editor from reusing old strokes.
                    mBitmap = null;
                    Tem_BrushActivity.brushPaths=null;
                    Tem_BrushActivity.oldSticker = null;
                    Tem_BrushActivity_diy.brushPathList=null;
                    Tem_BrushActivity_diy.oldBrushSticker = null;
                    setResult(RESULT_CANCELED);
                    startchoosepic(true);
                    exitDialog.dismiss();
                    // The interstitial is shown only in non-debug builds for users without a
                    // purchase.
                    if (!AppConfig.isDebug && !ProStatus.isPurchased(AppConfig.applicationContext)) {
                        if (AppConfig.isTablet) {
                            if(AdHelper.instance != null)
                                AdHelper.instance.showInterstitial(GoogleInterstitial.interstitialAd);
                        } else {
                            if(GoogleInterstitial.interstitialAd != null)
                                GoogleInterstitial.interstitialAd.show();
                        }
                    }
                }
            });
            exitDialog.setSaveButton(R.string.draft_save_to_draft, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBitmap = null;
                    Tem_BrushActivity.brushPaths=null;
                    Tem_BrushActivity.oldSticker = null;
                    Tem_BrushActivity_diy.brushPathList=null;
                    Tem_BrushActivity_diy.oldBrushSticker = null;
                    mUserClick = true;
                    saveHistory(collageOperationView.getResultBitmap());
                    saveDraft();
                    Intent intent = new Intent();
                    try {
                        intent.setClass(TemplateCollageActivity.this, Class.forName("com.dalvanix.piccollagemaker.NewHomeActivity"));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The "draft" extra tells the target screen to open on the drafts.
                    intent.putExtra("draft", true);
                    mUserClick = true;
                    startActivity(intent);
                    exitDialog.dismiss();
                    finish();
                }
            });
            exitDialog.setCancelButton(R.string.dialog_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });
        }else{
            final ConfirmDialog exitDialog = new ConfirmDialog(this);
            exitDialog.show();
            exitDialog.setOkButton(R.string.dialog_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBitmap = null;
                    Tem_BrushActivity.brushPaths=null;
                    Tem_BrushActivity.oldSticker = null;
                    Tem_BrushActivity_diy.brushPathList=null;
                    Tem_BrushActivity_diy.oldBrushSticker = null;
                    setResult(RESULT_CANCELED);
                    startchoosepic(true);
                    exitDialog.dismiss();
                    if (!AppConfig.isDebug && !ProStatus.isPurchased(AppConfig.applicationContext)) {
                        if (AppConfig.isTablet) {
                            if(AdHelper.instance != null)
                                AdHelper.instance.showInterstitial(GoogleInterstitial.interstitialAd);
                        } else {
                            if(GoogleInterstitial.interstitialAd != null)
                                GoogleInterstitial.interstitialAd.show();
                        }
                    }
                }
            });
            exitDialog.setCancelButton(R.string.dialog_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });
        }
    }

    /**
     * Removes the entry whose id matches mDraft from the draft file. If the file cannot be parsed
     * or yields null, an empty list is written back.
     */
    private void clickTempDraft() {
        String path = ResourceLoaderBase.resolvePath("/.draft").getPath() + "/draft.json";
        String json = AppConfig.readTextFile(path);
        List<DraftBean> beanList;
        try {
            beanList = new Gson().fromJson(json, new TypeToken<List<DraftBean>>() {
            }.getType());
        } catch (Exception e) {
            beanList = new ArrayList<>();
        }
        if (beanList == null) {
            beanList = new ArrayList<>();
        }
        for (DraftBean draftBean : beanList) {
            if (draftBean.getId().equals(mDraft.getId())) {
                // Breaking right after the remove keeps the for-each from touching the changed
                // list, which would throw ConcurrentModificationException.
                beanList.remove(draftBean);
                break;
            }
        }
        AppConfig.writeTextFile(path, new Gson().toJson(beanList));
    }

    private int templateNumber;

    /**
     * Remembers the chosen template per photo count, in the preferences file named by localvalue.
     * For example, 3 photos with template 5 stores key "3" = 5. Nothing is stored in diy or
     * one-photo mode.
     */
    private void setlocalvalue() {
        if(!isdiy&&!isonepic){
            SharedPreferences sharedPreferences = this.getSharedPreferences(localvalue,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(String.valueOf(uriList.size()), templateNumber);
            editor.commit();

        }
    }
    /**
     * Returns -1 when nothing has been stored for this photo count. A null list reads key "0".
     */
    private int getlocalvalue() {
        SharedPreferences sharedPreferences = this.getSharedPreferences(localvalue,
                Context.MODE_PRIVATE);
        return sharedPreferences.getInt(uriList == null ? "0" : String.valueOf(uriList.size()),  -1);
    }

    /**
     * Default template number for each photo count. A null list and every count not listed (0, 1,
     * 13 to 16, and above 19) give 0.
     */
    private int getdefultnum() {
        if(uriList == null)
            return 0;
        int size = uriList.size();
        switch (size) {
            case 2:
                return 26;
            case 3:
                return 23;
            case 4:
                return 21;
            case 5:
                return 21;
            case 6:
                return 13;
            case 7:
                return 12;
            case 8:
                return 7;
            case 9:
                return 8;
            case 10:
                return 5;
            case 11:
                return 6;
            case 12:
                return 1;
            default:
                switch (size) {
                    case 17:
                        return 7;
                    case 18:
                        return 1;
                    case 19:
                        return 4;
                    default:
                        return 0;
                }
        }
    }

    /**
     * In square-camera mode the screen just finishes, and the template choice is not saved. With
     * value true, the template choice is saved before exiting.
     */
    private void startchoosepic(boolean value) {
        if (isInSquareCamera) {
            Intent intent = new Intent();
            intent.setAction("insquare_index");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            finish();
            return;
        }
        if(value){
            setlocalvalue();
        }
        AppConfig.getHelper().log("[Edit] Exit GalleryActivity");
        mUserClick = true;
        this.finish();
    }


    public void toFeedback(Activity activity) {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("application/octet-stream");
            String email[];
            if (AppConfig.appName.equals("YouCollage")) {
                email = new String[]{"contact@brand-alpha.example"};
            } else {
                email = new String[]{"contact@brand-beta.example"};
            }
            String cc[] = {};
            i.putExtra(android.content.Intent.EXTRA_EMAIL, email);
            i.putExtra(android.content.Intent.EXTRA_CC, cc);
            if (AppConfig.appName.equals(AppConfig.collageMakerName)) {
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback to CollageMaker" + FotoCollageApplication.versionInfo);
            } else if (AppConfig.appName.equals(AppConfig.fotoCollageName)) {
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback to FotoCollage" + FotoCollageApplication.versionInfo);
            } else if (AppConfig.appName.equals(AppConfig.inSquareName)) {
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback to InSquare" + FotoCollageApplication.versionInfo);
            } else if (AppConfig.appName.equals(AppConfig.photoEditorName)) {
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback to PhotoEditor" + FotoCollageApplication.versionInfo);
            } else if (AppConfig.appName.equals("YouCollage")) {
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback to YouCollage" + FotoCollageApplication.versionInfo);
            }

            i.putExtra(android.content.Intent.EXTRA_TEXT, "");
            // The crash log is shared through a FileProvider whose authority is the package name.
            // getUriForFile throws if that provider does not cover the path, and the catch below
            // absorbs it.
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/rmImage/log/crash.log");

            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), file);
            i.putExtra(Intent.EXTRA_STREAM, uri);
            Intent.createChooser(i, "Choose Email Client");
            mUserClick = true;
            // Request code 1033 marks the feedback result.
            startActivityForResult(i, 1033);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
