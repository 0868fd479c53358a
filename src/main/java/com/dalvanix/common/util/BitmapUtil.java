package com.dalvanix.common.util;

import android.graphics.Bitmap;

/**
 * Bitmap sizing for the editor.
 */
public class BitmapUtil {

    /** The bitmap stretched to w x h (at least 1 x 1). */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        if (bitmap == null) return null;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, w), Math.max(1, h), true);
    }
}
