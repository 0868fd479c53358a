/*
 * Shows an image in a crop view and lets the user pick a crop shape from a horizontal list. When
 * the user confirms, it saves the cropped bitmap and returns RESULT_OK. The image comes from the
 * static AppConfig.cachedBitmap. The list is a CropItemAdapter whose click callback hands over the
 * label view tagged with its CropItem. The callback turns that item into a crop mode. Confirming
 * crops and saves right away, then waits 500 ms before dismissing the progress dialog and
 * finishing. onDestroy passes the crop view to BitmapLoader2.recycle and drops the reference.
 */
package com.isseiaoki.simplecropview.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.StatusBarUtils;
import midatix.github.com.base_libs.Utils.screen.NavBarUtils;
import midatix.github.com.base_libs.activity.BaseActivity;
import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.bitmap.BitmapSaver;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.R;

public class CropActivity extends BaseActivity {
    private CropImageView cropImageView;
    TextView logoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_);
        // The status bar style and top padding are applied only when a navigation bar is detected.
        // The padding equals the status bar height, so the root content starts below the status
        // bar.
        if (NavBarUtils.hasNavigationBar(this)){
            StatusBarUtils.applyStatusBarStyle(this, false, true);
            this.findViewById(R.id.crop_root_view).setPadding(0,StatusBarUtils.getStatusBarHeight(this),0,0);
        }
        // Window.setNavigationBarColor exists only from API 21, so this guard keeps older devices
        // from calling a missing method.
        if (Build.VERSION.SDK_INT>=21){
            this.getWindow().setNavigationBarColor(Color.BLACK);
        }
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropImageView.setTouchPaddingInDp(10);
        cropImageView.setInitialFrameScale(1.0f);
        cropImageView.setBackgroundColor(Color.BLACK);
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
        // The image is read from the shared static field rather than from the Intent, so it must
        // be filled before this screen opens.
        cropImageView.setImageBitmap(AppConfig.cachedBitmap);

        RecyclerView rv = (RecyclerView) findViewById(R.id.crop_list);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(llm);
        CropItemAdapter adapter = new CropItemAdapter(this);
        rv.setAdapter(adapter);
        adapter.setItemClickListener(new CropItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // CropItemAdapter tags the label with its CropItem and passes that label as the
                // view, so this cast holds for every row.
                CropItem item = (CropItem) view.getTag();
                // A zero in either ratio part means free mode, whatever the item's mode. For
                // example, an item with ratio 0:0 ends up in FREE.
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
                        // The path name is set before switching to DIY so the shape is already in
                        // place when the mode changes. Unlike CropForOnepicActivity, no ratio is
                        // passed here.
                        cropImageView.setpathname(item.getPath());
                        cropImageView.setCropMode(CropImageView.CropMode.DIY);
                    }
                }
            }
        });
        this.findViewById(R.id.btn_crop_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.findViewById(R.id.btn_crop_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProcessDialog();
                // Cropping and saving finish here on the click. Only the dialog dismissal and
                // finish wait for the delayed runnable.
                Bitmap resultBmp = cropImageView.getCroppedBitmap();
                // The result goes back through BitmapSaver under AppConfig.adjustPicName; the
                // result Intent below carries no data.
                BitmapSaver.saveBitmap(AppConfig.adjustPicName, resultBmp);
                cropImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProcessDialog();
                        // RESULT_OK only signals success; the caller has to read the bitmap from
                        // the saved name.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                }, 500);
            }
        });
        // logoText is assigned during onCreate, so it is ready when onStart sets its text.
        logoText=(TextView)findViewById(R.id.app_logo_txt);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title text is set again on every start, not once in onCreate.
        logoText.setText(R.string.singlebar_12crop);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is handed to BitmapLoader2.recycle before the field is cleared, so the call
        // still receives the live view.
        BitmapLoader2.recycle(cropImageView);
        cropImageView = null;
    }
}
