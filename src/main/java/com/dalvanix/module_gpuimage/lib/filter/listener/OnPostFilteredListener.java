package com.dalvanix.module_gpuimage.lib.filter.listener;

import android.graphics.Bitmap;

/**
 * Receives a filtered picture on the main thread; null when the picture could not be filtered.
 */
public interface OnPostFilteredListener {
    void postFiltered(Bitmap bitmap);
}
