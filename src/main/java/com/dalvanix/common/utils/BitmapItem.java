package com.dalvanix.common.utils;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One photo of an editor: where it came from, its decoded bitmap and its place (index) in the
 * layout it fills.
 */
public class BitmapItem {
    private Uri uri;
    private Bitmap bitmap;
    private int index;

    public BitmapItem(Uri uri, Bitmap bitmap, int index) {
        this.uri = uri;
        this.bitmap = bitmap;
        this.index = index;
    }

    public Uri getUri() {
        return uri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getIndex() {
        return index;
    }
}
