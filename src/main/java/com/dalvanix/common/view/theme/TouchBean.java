package com.dalvanix.common.view.theme;

import android.graphics.Rect;

import com.dalvanix.common.utils.BitmapItem;

/**
 * One photo slot of a theme: its rectangle on the 360-wide reference canvas and the photo in it.
 */
public class TouchBean {
    private Rect rect;
    private BitmapItem bitmapItem;

    public void setRect(int left, int top, int right, int bottom) {
        this.rect = new Rect(left, top, right, bottom);
    }

    public Rect getRect() {
        return rect;
    }

    public void setBitmapItem(BitmapItem bitmapItem) {
        this.bitmapItem = bitmapItem;
    }

    public BitmapItem getBitmapItem() {
        return bitmapItem;
    }
}
