package com.dalvanix.module_gpuimage.lib.filter.gpu.core;

import android.content.Context;

/**
 * Renders a picture with a filter: the library's GPUImage, which takes the app's filters as they
 * are (they are library filters).
 */
public class GPUImage extends jp.co.cyberagent.android.gpuimage.GPUImage {

    public GPUImage(Context context) {
        super(context);
    }
}
