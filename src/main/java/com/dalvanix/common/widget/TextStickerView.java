package com.dalvanix.common.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import midatix.github.com.base_libs.sticker.StickerItem;

/**
 * A sticker on a sticker canvas made from a bitmap (the long picture's arrows, a rendered text).
 * A sticker is at most as wide and as high as the width it is made with (the picture's width).
 */
public class TextStickerView extends StickerItem {
    private int maxWidth;
    private int maxHeight;
    private boolean editable = true;
    private boolean showBorder;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextStickerView(int width) {
        super(width);
        maxWidth = width;
        maxHeight = width;
        tag = "text_sticker";
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.WHITE);
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (showBorder && originalBitmap != null) {
            RectF bounds = new RectF(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
            matrix.mapRect(bounds);
            canvas.drawRect(bounds, borderPaint);
        }
    }

    /** Drops the bitmap; the sticker is not used again. */
    public void release() {
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
        }
        originalBitmap = null;
    }
}
