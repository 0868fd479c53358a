package com.dalvanix.common.utils;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One picture of a list: where it came from, its decoded bitmap, its place in the list and the
 * height it is shown at.
 */
public class BitmapItem {
    private Uri uri;
    private Bitmap bitmap;
    private int index;
    private float height;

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

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
