/*
 * Loads the source bitmap from BitmapSaver, trying the primary key first and then the fallback
 * key. If both are missing, it shows an error toast and closes. It offers two CropSettingView
 * lists, ratios and shapes, and two radio buttons switch between them through setShapeMode.
 * Picking an item in either list sets the crop mode, and shapeMode records which list the pick
 * came from. On confirm, the crop goes either to AppConfig.cachedBitmap or to the adjustPicName
 * file, depending on the isFormOnePic extra. The crop is also saved under CROPPED_KEY, a second
 * crop of the fallback bitmap is saved under SHAPE_KEY, and after 500 ms the screen finishes with
 * RESULT_OK.
 */
package com.isseiaoki.simplecropview.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.screen.NavBarUtils;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.bitmap.BitmapSaver;
import midatix.github.com.base_libs.view.SmartRadioButton;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.R;

public class CropForOnepicActivity extends BaseActivity {
    private CropSettingView freeList;
    private CropSettingView shapeList;
    private LinearLayout itemContainer;
    private CropImageView cropImageView;
    /**
     * Set from the "isFormOnePic" Intent extra. It only decides where the main cropped result is
     * stored.
     */
    private boolean isFormOnePic;
    public SmartRadioButton cropRadio;
    public SmartRadioButton shapeRadio;
    /**
     * Static, so code outside this instance can see which tab is showing. Only setShapeMode writes
     * it.
     */
    public static boolean shapeSelected;
    /**
     * Copied from shapeMode only in the delayed confirm runnable. It records whether the last
     * confirmed crop was chosen from the shape list.
     */
    public static boolean lastShapeMode;
    /**
     * Set by the list callbacks, not by the tabs. Switching tabs without picking an item leaves it
     * at its previous value.
     */
    boolean shapeMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropforonepic_square_quick);
        if (Build.VERSION.SDK_INT>= 21){
            this.getWindow().setNavigationBarColor(Color.BLACK);
        }
        if (NavBarUtils.hasNavigationBar(this)){
            StatusBarUtils.applyStatusBarStyle(this, false, true);
            this.findViewById(R.id.crop_root_view).setPadding(0,StatusBarUtils.getStatusBarHeight(this),0,0);
        }
        // The primary source is tried first. The fallback is read only when the primary load
        // returns null.
        Bitmap sourceBitmap = BitmapSaver.loadBitmap(BitmapSaver.SOURCE_KEY);
        if (sourceBitmap == null) {
            sourceBitmap = BitmapSaver.loadBitmap(BitmapSaver.FALLBACK_KEY);
        }
        // With no bitmap at all, the screen closes without a transition animation, and the return
        // skips every view setup below.
        if (sourceBitmap == null) {
            Toast.makeText(this, getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
            finish();
            overridePendingTransition(0,0);
            return;
        }
        // The "isShapeCrop" extra picks the tab shown at launch; it defaults to the ratio tab.
        boolean isShapeCrop = getIntent().getBooleanExtra("isShapeCrop",false);
        isFormOnePic=getIntent().getBooleanExtra("isFormOnePic",false);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropImageView.setTouchPaddingInDp(10);
        cropImageView.setInitialFrameScale(1.0f);
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
        cropImageView.setImageBitmap(sourceBitmap);

        itemContainer=(LinearLayout)findViewById(R.id.recparent);
        cropRadio=(SmartRadioButton)findViewById(R.id.btn_crop);
        shapeRadio=(SmartRadioButton)findViewById(R.id.btn_shape);
        freeList=new CropSettingView(this,false);
        shapeList=new CropSettingView(this,true);
        freeList.setSettingItem(new CropSettingListener() {
            @Override
            public void onSettingSelected(CropItem item) {
                shapeMode=false;
                if (item.getRatioX() == 0 || item.getRatioY() == 0) {
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                } else {
                    // mode -1: fixed ratio, 1: circle, otherwise a shape path
                    if (item.getMode() == -1) {
                        cropImageView.setCropMode(CropImageView.CropMode.CUSTOM);
                        cropImageView.setCustomRatio(item.getRatioX(), item.getRatioY());
                    } else if (item.getMode() == 1) {
                        cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                    } else {
                        cropImageView.setpathname(item.getPath());
                        // Unlike CropActivity, DIY mode here also receives the item's ratio parts
                        // along with the path.
                        cropImageView.setCropMode(CropImageView.CropMode.DIY, item.getRatioX(), item.getRatioY());
                    }
                }
            }
        });
        shapeList.setSettingItem(new CropSettingListener() {
            @Override
            public void onSettingSelected(CropItem item) {
                shapeMode=true;
                if (item.getRatioX() == 0 || item.getRatioY() == 0) {
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                } else {
                    // mode -1: fixed ratio, 1: circle, otherwise a shape path
                    if (item.getMode() == -1) {
                        cropImageView.setCropMode(CropImageView.CropMode.CUSTOM);
                        cropImageView.setCustomRatio(item.getRatioX(), item.getRatioY());
                    } else if (item.getMode() == 1) {
                        cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                    } else {
                        cropImageView.setpathname(item.getPath());
                        cropImageView.setCropMode(CropImageView.CropMode.DIY, item.getRatioX(), item.getRatioY());
                    }
                }
            }
        });
        // The shape list starts hidden. setShapeMode below then sets the real visibility of both
        // lists from the launch extra.
        shapeList.setVisibility(View.GONE);
        itemContainer.addView(freeList);
        itemContainer.addView(shapeList);

        // This must run after both lists and both radio buttons are created, because setShapeMode
        // and updateListVisibility use all four.
        setShapeMode(isShapeCrop);
        setupButtons();
    }

    private void setupButtons() {
        this.findViewById(R.id.btn_crop_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0,0);
            }
        });
        this.findViewById(R.id.btn_crop_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProcessDialog();
                Bitmap resultBmp = cropImageView.getCroppedBitmap();
                // When opened from the one-picture flow, the result is handed over through the
                // shared static field. Otherwise it is written under adjustPicName.
                if (isFormOnePic){
                    AppConfig.cachedBitmap=resultBmp;
                }else {
                    BitmapSaver.saveBitmap(AppConfig.adjustPicName, resultBmp);
                }
                // The result is saved under CROPPED_KEY in both cases, in addition to the
                // destination chosen above.
                BitmapSaver.saveBitmap(BitmapSaver.CROPPED_KEY, resultBmp);
                // A second crop is taken from the bitmap stored under FALLBACK_KEY, using the
                // getCroppedBitmap overload that takes a bitmap, and saved under SHAPE_KEY.
                Bitmap shapeBitmap = cropImageView.getCroppedBitmap(BitmapSaver.loadBitmap(BitmapSaver.FALLBACK_KEY));
                BitmapSaver.saveBitmap(BitmapSaver.SHAPE_KEY, shapeBitmap);
                cropImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProcessDialog();
                        setResult(RESULT_OK, new Intent());
                        finish();
                        overridePendingTransition(0,0);
                        // lastShapeMode is updated only after a confirmed crop. Backing out leaves
                        // it unchanged.
                        lastShapeMode=shapeMode;
                    }
                }, 500);
            }
        });

        cropRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShapeMode(false);
            }
        });

        shapeRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShapeMode(true);
            }
        });
    }

    /**
     * Keeps the two radio buttons mutually exclusive, then shows only the list that matches the
     * chosen mode.
     */
    private void setShapeMode(boolean mode) {
        shapeSelected = mode;
        if (shapeSelected) {
            cropRadio.setCheck(false);
            shapeRadio.setCheck(true);
        } else {
            cropRadio.setCheck(true);
            shapeRadio.setCheck(false);
        }
        updateListVisibility(mode);
    }

    private void updateListVisibility(boolean isShapeMode) {
        if (isShapeMode) {
            freeList.setVisibility(View.GONE);
            shapeList.setVisibility(View.VISIBLE);
        } else {
            shapeList.setVisibility(View.GONE);
            freeList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without an animation. Every key returns false without calling
        // super, so this method never reports a key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(0,0);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The crop view is recycled through BitmapLoader2 before the reference is dropped.
        BitmapLoader2.recycle(cropImageView);
        cropImageView = null;
    }
}
