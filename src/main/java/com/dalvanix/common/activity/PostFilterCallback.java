/*
 * Final step after FilterCropCallback: reaches the activity through the wrapped callback, sets the
 * GPU-filtered bitmap as the collage view's blur background, then dismisses the progress dialog.
 */
package com.dalvanix.common.activity;

import android.graphics.Bitmap;

import com.dalvanix.module_gpuimage.lib.filter.listener.OnPostFilteredListener;

class PostFilterCallback implements OnPostFilteredListener {

    final FilterCropCallback callback;

    PostFilterCallback(FilterCropCallback callback) {
        this.callback = callback;
    }

    @Override
    public void postFiltered(Bitmap mGPUImageFinal) {
        callback.activity.collageOperationView.setBlurBackground(mGPUImageFinal);
        callback.activity.dismissProcessDialog();
    }
}
