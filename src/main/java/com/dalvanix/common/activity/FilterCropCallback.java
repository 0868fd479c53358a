/*
 * First step of a two-step chain: once cropping finishes, the cropped bitmap is run through the
 * given GPU filter group. PostFilterCallback then receives the filtered result and reaches the
 * activity through this object's field.
 */
package com.dalvanix.common.activity;

import android.graphics.Bitmap;

import midatix.github.com.base_libs.bitmap.BitmapCropCallback;

import com.dalvanix.module_gpuimage.GpuFilterHelper;
import com.dalvanix.module_gpuimage.lib.filter.gpu.father.GPUImageFilterGroup;

class FilterCropCallback implements BitmapCropCallback {

    final TemplateCollageActivity activity;
    final GPUImageFilterGroup group;

    FilterCropCallback(TemplateCollageActivity activity, GPUImageFilterGroup group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public void onBitmapCropFinish(Bitmap imageBitmap) {
        GpuFilterHelper.applyFilter(imageBitmap,group,new PostFilterCallback(this));
    }
}
