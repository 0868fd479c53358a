/*
 * Loads a picture, lets the user trace a freehand cutout, pick a preset shape, or switch to a
 * brush/eraser fragment, then saves the result as sticker PNG files and returns a result to the
 * caller. onCreate picks the source (a share intent, a "uri" extra, or AppConfig.cachedBitmap in
 * collage mode) and hands the bitmap to cutoutLayout once it has a measured size. The mode buttons
 * change mCurrentType, and either show, hide or replace the brush fragment. The done button and
 * the fragment's result callback both save files on a worker thread and end in setDiyResult. State
 * shared between these paths includes the static oldBit, AppConfig.thumbBitmap,
 * CutoutView.cutoutPath and the directory field.
 */
package midatix.github.com.diy_sticker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PathMeasure;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.screen.NavBarUtils;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bitmap.BitmapCropCallback;
import midatix.github.com.base_libs.bitmap.BitmapLoader;
import midatix.github.com.base_libs.bitmap.BitmapSaver;
import midatix.github.com.base_libs.dialog.common.ConfirmDialog;
import midatix.github.com.base_libs.download.ResourceLoaderBase;
import midatix.github.com.base_libs.resource.CachedImageRes;
import midatix.github.com.diy_sticker.adapter.CutoutShapeAdapter;
import midatix.github.com.diy_sticker.view.CutoutShapeLayout;
import midatix.github.com.diy_sticker.view.CutoutView;
import midatix.github.com.diy_sticker.view.NewCutoutLayout;
import com.debug.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewCutoutActivity extends BaseActivity {
    /**
     * Message codes for mHandler: ERROR only closes the progress dialog, while COMPLETE also
     * closes the activity with a result through setDiyResult.
     */
    private static final int ERROR = 0;
    private static final int COMPLETE = 1;
    /**
     * Result code used by setDiyResult in DIY mode, where the saved file path travels in the
     * "data" extra.
     */
    public static final int REQUESETIMG = 4132;

    /**
     * Built in the constructor with no Looper argument, so it binds to the thread that creates the
     * activity, and the worker thread's COMPLETE message runs on that thread.
     */
    private Handler mHandler;
    private NewCutoutLayout cutoutLayout;
    private View mImageViewDiy;
    private View mImageViewRub;
    private View mImageViewBrush;
    private View mImageViewShape;
    private View mButtonBrush;
    private View mButtonDiy;
    private View mButtonRub;
    private View mButtonShape;
    private FrameLayout cutoutContent;
    private LinearLayout temptype_ll;
    private CutoutShapeLayout shapeLayout;

    /**
     * Absolute path of the last saved sticker file. It is written by the save threads or by
     * onActivityResult and read by setDiyResult.
     */
    private String directory;
    private Uri imageUri;
    /**
     * Source mode chosen in onCreate: DIY_COLLAGE when the "type" extra names it, otherwise DIY.
     * It decides which result setDiyResult sends.
     */
    private DIY type;
    //当前的编辑模式：DIY、画笔或形状
    private TYPE mCurrentType = TYPE.DIY;

    private List<String> list=new ArrayList<>();

    private Map<String,CachedImageRes> resMap = new HashMap<>();

    private static final String TAG_FRAGMENT_BRUSH = "tag_fragment_brush";

    /**
     * First-run guide overlay. It is shown while the stored preference is true, and one tap hides
     * it and stores false.
     */
    public RelativeLayout brush_guide_rl;
    /**
     * Source bitmap currently shown in cutoutLayout. Because it is static, it is shared by every
     * instance, and addNewBrushFragment reads it to decide between full-view and empty bounds.
     */
    public static Bitmap oldBit;
    private FrameLayout btn_cutclear;

    public NewCutoutActivity() {
        mHandler = new Handler(){
            @Override
            public void handleMessage(android.os.Message msg) {
                switch(msg.what){
                    case ERROR:
                        dismissProcessDialog();
                        break;
                    case COMPLETE:
                        dismissProcessDialog();
                        setDiyResult();
                        break;
                }
            }
        };
    }

    /**
     * Source modes. In this class, DIY_COLLAGE takes its bitmap from AppConfig.cachedBitmap, and
     * DIY loads from a URI and returns the saved path.
     */
    public static enum DIY {
        DIY_COLLAGE,
        ONEPIC,
        DIY
    }

    /**
     * Active tool. The rub button does not get its own value: it maps to BRUSH with the fragment
     * set to eraser.
     */
    private static enum TYPE {
        DIY, BRUSH, SHAPE
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only the brush activity's matching request and result pair, then forwards the
        // path it returns as this activity's result.
        if (requestCode == NewDiyBrushActivity.DIYBRUSH_REQUESET && resultCode == NewDiyBrushActivity.DIYBRUSH_RESULT) {
            directory = data.getStringExtra("data");
            setDiyResult();
        }
    }

    /**
     * In DIY mode the caller gets REQUESETIMG plus the path in "data"; in every other mode it gets
     * RESULT_OK with an empty intent. Both branches finish the activity.
     */
    private void setDiyResult() {
        if (type == DIY.DIY) {
            Intent intent = new Intent();
            intent.putExtra("data", directory);
            setResult(REQUESETIMG, intent);
            finish();
        } else {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ds_activity_cutout);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        // When the helper reports that padding is needed, the root view is pushed down by the
        // status bar height so the content starts below it.
        if (NavBarUtils.needsStatusBarPadding(this)) {
            StatusBarUtils.setSystemBars(this, false, true);
            findViewById(R.id.root).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        // The preference defaults to true, so the guide appears until the user dismisses it once.
        boolean showGuide = (boolean) PrefHelper.get(NewCutoutActivity.this, "makeup_sticker_guide", "makeup_guide", true);
        brush_guide_rl = findViewById(R.id.brush_guide_rl);
        if(showGuide){
            brush_guide_rl.setVisibility(View.VISIBLE);
            brush_guide_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    brush_guide_rl.setVisibility(View.GONE);
                    PrefHelper.put(NewCutoutActivity.this,"makeup_sticker_guide","makeup_guide",false);
                }
            });
        }
        Intent intent = getIntent();
        String action = intent.getAction();
        // This local shadows the field of the same name; here it holds the intent's MIME type, not
        // a DIY value.
        String type = intent.getType();
        //处理分享进入的逻辑
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            // A share whose MIME type is not an image leaves imageUri null. Unless the "type"
            // extra asks for collage, the null check further down then shows a toast and finishes.
            if (type.startsWith("image/")) {
                imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri == null) {
                    Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
            }
        }else if (intent != null) {
            // Outside the share flow, the picture comes from a string extra that is parsed as a
            // Uri.
            String path = intent.getStringExtra("uri");
            if (path != null) {
                imageUri = Uri.parse(path);
            }
        }
        // Views must be looked up before loading, because both loading branches below use
        // cutoutLayout.
        initView();
        Logger.log("imageUri " + imageUri);
        // The "type" extra is compared against the enum name. Any other value, including a missing
        // extra, takes the URI branch.
        String singleType = getIntent().getStringExtra("type");
        if (DIY.DIY_COLLAGE.name().equals(singleType)) {
            this.type = DIY.DIY_COLLAGE;
            if (cutoutLayout != null) {
                if (AppConfig.cachedBitmap == null) {
                    Toast.makeText(this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                oldBit = AppConfig.cachedBitmap;
                // Waits for the first pre-draw so that getWidth and getHeight are measured, not
                // zero. The listener removes itself, so setBitmap runs only once.
                cutoutLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        cutoutLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        cutoutLayout.setBitmap(oldBit, cutoutLayout.getWidth(), cutoutLayout.getHeight());
                        return true;
                    }
                });
            }
        } else {
            if (imageUri == null) {
                Toast.makeText(this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            this.type = DIY.DIY;
            // Loading is asynchronous: 1200 is passed to the loader, and the callback runs later
            // with the bitmap, or with null on failure.
            BitmapLoader.cropBitmap(this, imageUri, 1200, new BitmapCropCallback() {

                @Override
                public void onBitmapCropFinish(Bitmap oldBit) {
                    dismissProcessDialog();
                    // A null bitmap means loading failed, so the activity shows an error toast and
                    // finishes.
                    if (oldBit == null) {
                        Toast.makeText(NewCutoutActivity.this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    if (cutoutLayout != null) {
                        // The callback parameter shadows the static field, which is why the class
                        // name is needed to store into it.
                        NewCutoutActivity.oldBit = oldBit;
                        // Posting to the view defers setBitmap until the view's pending work has
                        // run, so the size passed in reflects its layout.
                        cutoutLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                cutoutLayout.setBitmap(NewCutoutActivity.oldBit, cutoutLayout.getWidth(), cutoutLayout.getHeight());
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Looks up the views, creates the shape picker once, and wires every button and the cutout
     * listener to the mode handlers below.
     */
    private void initView() {
        mImageViewDiy = findViewById(R.id.image_view_diy);
        mImageViewRub = findViewById(R.id.image_view_rub);
        mImageViewBrush = findViewById(R.id.image_view_brush);
        mImageViewShape = findViewById(R.id.image_view_shape);

        cutoutContent = findViewById(R.id.cutout_content);

        temptype_ll = findViewById(R.id.temptype_ll);
        cutoutLayout = findViewById(R.id.layout_cutout_new);

        FrameLayout btn_cutoutback = findViewById(R.id.btn_cutoutback);
        final FrameLayout btn_cutout = findViewById(R.id.btn_cutout);
        btn_cutclear = findViewById(R.id.btn_cutclear);
        // The guard keeps repeated calls from adding a second shape picker to temptype_ll.
        if (shapeLayout == null) {
            shapeLayout = new CutoutShapeLayout(getApplicationContext());
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            temptype_ll.addView(shapeLayout,params);
            shapeLayout.setOnItemClickListener(new CutoutShapeAdapter.OnItemClickListener() {
                @Override
                public void itemClick(View view, int position) {
                    // Adapter positions start at 0 while setShape takes 1-based indices, so
                    // tapping the first item calls setShape(1, true). clickShape uses the same 1
                    // for its default.
                    cutoutLayout.setShape(position + 1, true);
                }
            });
        }

        btn_cutoutback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBack();
            }
        });

        btn_cutout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.getHelper().logEvent("DiySticker - DIY complete");
                // In DIY mode an empty traced path is rejected with a toast. Shape mode goes ahead
                // without any path.
                if (mCurrentType == TYPE.DIY && cutoutLayout.isPathEmpty()) {
                    Toast.makeText(NewCutoutActivity.this, getText(R.string.diysticker_isnull), Toast.LENGTH_SHORT).show();
                    return;
                }

                showProcessDialog();
                // Cropping and file writing run off the UI thread, and the result comes back
                // through mHandler as COMPLETE.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Waits 300 ms before reading the result bitmap. An interruption is
                            // only printed, and the work continues.
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        AppConfig.thumbBitmap = cutoutLayout.getResultBitmap();
                        // Only freehand mode is cropped; shape mode saves the full result bitmap.
                        if (mCurrentType == TYPE.DIY) {
                            // 按剪切路径的外接矩形裁剪结果图
                            PathMeasure pathMeasure = new PathMeasure(CutoutView.cutoutPath, true);

                            float[] coords = new float[]{0f, 0f};
                            // Samples the closed path once per unit of length and widens the
                            // min/max box on each point. For example, a 100 by 50 rectangle from
                            // (10,20) gives a length of 300, and the samples hit each corner, so
                            // the box is (10,20)-(110,70).
                            pathMeasure.getPosTan(0, coords, null);
                            float minX = coords[0];
                            float maxX = coords[0];
                            float minY = coords[1];
                            float maxY = coords[1];
                            for (float f = 0; f < pathMeasure.getLength(); f++) {
                                pathMeasure.getPosTan(f, coords, null);
                                if (coords[0] < minX) {
                                    minX = coords[0];
                                }
                                if (coords[0] > maxX) {
                                    maxX = coords[0];
                                }
                                if (coords[1] < minY) {
                                    minY = coords[1];
                                }
                                if (coords[1] > maxY) {
                                    maxY = coords[1];
                                }
                            }
                            // Clamps the box to the bitmap. For example, with an 800x600 bitmap,
                            // the box (-5,40)-(820,300) becomes (0,40)-(800,300), which gives
                            // tempW 800 and tempH 260.
                            if (minX < 0) {
                                minX = 0;
                            }
                            if (minY < 0) {
                                minY = 0;
                            }
                            if (maxX > AppConfig.thumbBitmap.getWidth()) {
                                maxX = AppConfig.thumbBitmap.getWidth();
                            }
                            if (maxY > AppConfig.thumbBitmap.getHeight()) {
                                maxY = AppConfig.thumbBitmap.getHeight();
                            }

                            int tempW = (int) (maxX - minX);
                            int tempH = (int) (maxY - minY);

                            // Bitmap.createBitmap throws on a zero or negative size, so a
                            // degenerate box, such as a path with no area, falls back to 10
                            // pixels.
                            if (tempW <= 0) {
                                tempW = 10;
                            }
                            if (tempH <= 0) {
                                tempH = 10;
                            }
                            // A fallback size can run past the edge, so the origin is shifted back
                            // inside. For example, width 800, minX 795 and tempW 10 give 805, so
                            // minX becomes 790.
                            if ((int) minX + tempW > AppConfig.thumbBitmap.getWidth()) {
                                tempW = Math.min(tempW, AppConfig.thumbBitmap.getWidth());
                                minX = AppConfig.thumbBitmap.getWidth() - tempW;
                            }
                            if ((int) minY + tempH > AppConfig.thumbBitmap.getHeight()) {
                                tempH = Math.min(tempH, AppConfig.thumbBitmap.getHeight());
                                minY = AppConfig.thumbBitmap.getHeight() - tempH;
                            }

                            AppConfig.thumbBitmap = Bitmap.createBitmap(AppConfig.thumbBitmap, (int) minX, (int) minY, tempW, tempH);
                        }
                        String dir = ResourceLoaderBase.getStorageDir(AppConfig.diyStickerDir).getPath();
                        String sdir = ResourceLoaderBase.getStorageDir(AppConfig.diyStickerSmallDir).getPath();
                        // The millisecond timestamp names the file, so each save in the main and
                        // small folders gets a new name.
                        String fileName = "diy_" + System.currentTimeMillis() + ".png";
                        directory = dir + "/" + fileName;
                        // saveSticker gets the same file name under both the small folder and the
                        // main folder. The same bitmap is also written to AppConfig.adjustPicName.
                        BitmapSaver.saveSticker(sdir + "/" + fileName, directory, AppConfig.thumbBitmap);
                        BitmapSaver.saveBitmap(AppConfig.adjustPicName, AppConfig.thumbBitmap);
                        mHandler.sendEmptyMessage(COMPLETE);
                    }
                }).start();
            }
        });

        btn_cutclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the traced path only. The mode and the current fragment are left as they
                // are.
                cutoutLayout.clearPath();
            }
        });

        cutoutLayout.setOnPointerMoveListener(new CutoutView.OnPointerMoveListener() {
            @Override
            public void pointerMove() {
            }

            @Override
            public void pathClose() {
                clickRub();
            }
        });

        mButtonDiy = findViewById(R.id.button_diy);
        mButtonRub = findViewById(R.id.button_rub);
        mButtonBrush = findViewById(R.id.button_brush);
        mButtonShape = findViewById(R.id.button_shape);

        mButtonDiy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDiy();
            }
        });

        mButtonRub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRub();
            }
        });
        mButtonBrush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBrush();
            }
        });

        mButtonShape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShape();

            }
        });
    }

    /**
     * After 100 ms, onKey either shows the discard dialog, when there are edits, or the activity
     * simply finishes.
     */
    private void clickBack() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!onKey()) {
                    finish();
                }
            }
        }, 100L);
    }

    /**
     * If the brush is already active, only the fragment's eraser flag is turned off. Coming from
     * shape mode with an existing fragment, that fragment is shown again with its eraser flag
     * unchanged. In any other case a new fragment replaces the old one.
     */
    private void clickBrush() {
        if (mCurrentType == TYPE.BRUSH) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_BRUSH);
            if (fragment != null) {
                NewCutBrushFragment newCutBrushFragment = (NewCutBrushFragment) fragment;
                newCutBrushFragment.setEraser(false);
            }
        } else {
            if (mCurrentType == TYPE.SHAPE && getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_BRUSH) != null) {
                showBrushFragment();
            } else {
                addNewBrushFragment(false);
            }
        }
        // The highlight works through alpha: the active tool's icon is fully opaque and the other
        // three are at half opacity.
        mCurrentType = TYPE.BRUSH;
        mImageViewDiy.setAlpha(0.5f);
        mImageViewRub.setAlpha(0.5f);
        mImageViewBrush.setAlpha(1.0f);
        mImageViewShape.setAlpha(0.5f);
    }

    /**
     * Mirrors clickBrush with the eraser on. mCurrentType still becomes BRUSH, so later brush or
     * rub clicks only toggle the eraser flag.
     */
    private void clickRub() {
        if (mCurrentType == TYPE.BRUSH) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_BRUSH);
            if (fragment != null) {
                NewCutBrushFragment newCutBrushFragment = (NewCutBrushFragment) fragment;
                newCutBrushFragment.setEraser(true);
            }
        } else {
            if (mCurrentType == TYPE.SHAPE && getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_BRUSH) != null) {
                showBrushFragment();
            } else {
                addNewBrushFragment(true);
            }
        }
        mCurrentType = TYPE.BRUSH;
        mImageViewDiy.setAlpha(0.5f);
        mImageViewRub.setAlpha(1.0f);
        mImageViewBrush.setAlpha(0.5f);
        mImageViewShape.setAlpha(0.5f);
    }

    /**
     * Leaving brush mode only hides the fragment. Because of that, a later brush or rub click from
     * DIY mode builds a fresh fragment from the current path.
     */
    public void clickDiy() {
        if (mCurrentType == TYPE.DIY) {
            return;
        }
        if (mCurrentType == TYPE.BRUSH) {
            hiddenBrushFragment();
        }
        cutoutLayout.setDraw(true);
        mCurrentType = TYPE.DIY;
        // INVISIBLE hides the shape picker while keeping its space in the layout, and the clear
        // button comes back for freehand tracing.
        temptype_ll.setVisibility(View.INVISIBLE);
        btn_cutclear.setVisibility(View.VISIBLE);
        mImageViewDiy.setAlpha(1.0f);
        mImageViewRub.setAlpha(0.5f);
        mImageViewBrush.setAlpha(0.5f);
        mImageViewShape.setAlpha(0.5f);
    }

    /**
     * Works out the fragment's bounds as {minX, minY, maxX, maxY}. With no path, the bounds are
     * the whole view if a bitmap is loaded, or (0,20)-(0,20) if not. With a path, they are the
     * path's sampled bounding box, without clamping. cutoutStatus is true when there is no path.
     */
    private void addNewBrushFragment(boolean isRub) {
        float minX;
        float minY;
        float maxX;
        float maxY;
        boolean cutoutStatus = cutoutLayout.isPathEmpty();
        if (cutoutStatus) {
            if(oldBit != null){
                minX = 0;
                minY = 0;
                maxX = cutoutLayout.getWidth();
                maxY = cutoutLayout.getHeight();
            }else {
                minX = 0;
                minY = 20;
                maxX = 0;
                maxY = 20;
            }
        } else {
            PathMeasure pathMeasure = new PathMeasure(CutoutView.cutoutPath, true);
            float[] coords = new float[] {0f, 0f};
            pathMeasure.getPosTan(0, coords, null);
            minX = coords[0];
            maxX = coords[0];
            minY = coords[1];
            maxY = coords[1];
            for (float f = 0; f < pathMeasure.getLength(); f++) {
                pathMeasure.getPosTan(f, coords, null);
                if (coords[0] < minX) {
                    minX = coords[0];
                }
                if (coords[0] > maxX) {
                    maxX = coords[0];
                }
                if (coords[1] < minY) {
                    minY = coords[1];
                }
                if (coords[1] > maxY) {
                    maxY = coords[1];
                }
            }
        }
        // Only onResult saves files. onError finishes without a result, and onCancel goes through
        // the same discard check as the back button.
        final Fragment newCutBrushFragment = NewCutBrushFragment.newInstance(new float[] {minX, minY, maxX, maxY},
                isRub, cutoutStatus, new NewCutBrushFragment.ResultAndErrorListener() {

                    @Override
                    public void onResult(final Bitmap bitmap) {
                        showProcessDialog();
                        // Uses the same file naming as the done button, but reports back through
                        // runOnUiThread instead of mHandler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String dir = ResourceLoaderBase.getStorageDir(AppConfig.diyStickerDir).getPath();
                                    String sdir = ResourceLoaderBase.getStorageDir(AppConfig.diyStickerSmallDir).getPath();
                                    String fileName = "diy_" + System.currentTimeMillis() + ".png";
                                    directory = dir + "/" + fileName;
                                    BitmapSaver.saveSticker(sdir + "/" + fileName, directory, bitmap);
                                    BitmapSaver.saveBitmap(AppConfig.adjustPicName, bitmap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProcessDialog();
                                            Toast.makeText(NewCutoutActivity.this, R.string.errortoast, Toast.LENGTH_LONG).show();
                                            finish();
                                        }
                                    });
                                    return;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProcessDialog();
                                        setDiyResult();
                                    }
                                });
                            }
                        }).start();
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(NewCutoutActivity.this, R.string.errortoast, Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        clickBack();
                    }
                });

        // replace removes any previous brush fragment from the container. The tag lets the mode
        // handlers find the new one later.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, newCutBrushFragment, TAG_FRAGMENT_BRUSH).commit();
    }

    /**
     * Does nothing when no brush fragment has been added. The fragment is shown again with its
     * earlier state.
     */
    private void showBrushFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_BRUSH);
        if (fragment == null) {
            return;
        }
        fragmentManager.beginTransaction().show(fragment).commit();
    }

    /**
     * Hides the fragment without removing it, so it stays findable by tag. Does nothing when none
     * exists.
     */
    private void hiddenBrushFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_BRUSH);
        if (fragment == null) {
            return;
        }
        fragmentManager.beginTransaction().hide(fragment).commit();
    }

    /**
     * Entering shape mode selects the first shape, turns off freehand drawing, hides the clear
     * button and shows the shape picker. Returns early if shape mode is already active.
     */
    public void clickShape() {
        if (mCurrentType == TYPE.SHAPE) {
            return;
        }
        if (mCurrentType == TYPE.BRUSH) {
            hiddenBrushFragment();
        }
        mCurrentType = TYPE.SHAPE;
        cutoutLayout.setShape(1, false);
        cutoutLayout.setDraw(false);
        btn_cutclear.setVisibility(View.GONE);
        temptype_ll.setVisibility(View.VISIBLE);

        mImageViewDiy.setAlpha(0.5f);
        mImageViewRub.setAlpha(0.5f);
        mImageViewBrush.setAlpha(0.5f);
        mImageViewShape.setAlpha(1.0f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the cutout view free what it holds before the activity goes away.
        if (cutoutLayout != null) {
            cutoutLayout.release();
        }
        brush_guide_rl.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When edits exist, the dialog is shown and super is skipped, so the default back handling
        // does not close the activity underneath it.
        if(keyCode == KeyEvent.KEYCODE_BACK && onKey()) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only after showing the discard dialog, that is, when the cutout view reports
     * edits. Callers finish the activity themselves on false.
     */
    private boolean onKey() {
        if (cutoutLayout != null && cutoutLayout.isEdited()) {
            dialogCancel();
            return true;
        }
        return false;
    }

    /**
     * Confirming finishes the activity without calling setResult, so the caller gets the default
     * cancelled result. Cancelling only closes the dialog.
     */
    protected void dialogCancel() {
        final ConfirmDialog exitDialog = new ConfirmDialog(this);
        exitDialog.show();
        exitDialog.setPositiveButton(R.string.dialog_ok, new View.OnClickListener() {

            public void onClick(View v) {
                exitDialog.dismiss();
                finish();
            }
        });
        exitDialog.setNegativeButton(R.string.dialog_cancel, new View.OnClickListener() {

            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
    }
}
