/*
 * Decodes every photo of a list at the given size and reports once, after the last decode
 * finishes: a list in input order on success, or a failure if any decode returned null.
 */
package com.dalvanix.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.bitmap.BitmapCropCallback;
import midatix.github.com.base_libs.bitmap.BitmapLoader;
import midatix.github.com.base_libs.bitmap.crop.MultiCropTask;

/**
 * Decodes a list of photos small (the template icons' thumbnails) and hands them over in the
 * list's order on the main thread; fails when a photo can't be read.
 */
public class MultiCropper {

    public static void cropAll(Context context, final List<Uri> uris, int size, final MultiCropTask.MultiCropCallback callback) {
        callback.onMultiBitmapCropStart();
        // One-element arrays let the callbacks share the count and flag; bitmaps keeps each result
        // at its list index, whatever order decodes finish in.
        final Bitmap[] bitmaps = new Bitmap[uris.size()];
        final int[] left = {uris.size()};
        final boolean[] failed = {false};
        // An empty list still gets the start call, then an immediate empty success.
        if (uris.isEmpty()) {
            callback.onMultiBitmapCropSuccess(new ArrayList<Bitmap>());
            return;
        }
        for (int i = 0; i < uris.size(); i++) {
            final int index = i;
            BitmapLoader.cropBitmap(context, uris.get(i), size, new BitmapCropCallback() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    bitmaps[index] = bitmap;
                    if (bitmap == null) failed[0] = true;
                    // Only the last callback to finish goes on; with three photos, the first two
                    // return at counts 2 and 1.
                    if (--left[0] > 0) return;
                    if (failed[0]) {
                        callback.onMultiBitmapCropFail();
                    } else {
                        List<Bitmap> list = new ArrayList<>();
                        for (Bitmap b : bitmaps) list.add(b);
                        callback.onMultiBitmapCropSuccess(list);
                    }
                }
            });
        }
    }
}
