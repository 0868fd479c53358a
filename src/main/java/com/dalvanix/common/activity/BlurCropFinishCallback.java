/*
 * Receives the cropped bitmap when a crop finishes. It sets that bitmap as the blurred background
 * of the activity's collage view, then closes the activity's progress dialog.
 */
package com.dalvanix.common.activity;

import android.graphics.Bitmap;

import midatix.github.com.base_libs.bitmap.BitmapCropCallback;

import com.debug.log.Logger;

class BlurCropFinishCallback implements BitmapCropCallback {

    final TemplateCollageActivity activity;

    BlurCropFinishCallback(TemplateCollageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapCropFinish(Bitmap imageBitmap) {
        Logger.log();
        activity.collageOperationView.setBlurBackground(imageBitmap);
        activity.dismissProcessDialog();
    }
}
