package com.dalvanix.common.view.theme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dalvanix.common.utils.BitmapItem;

/**
 * One photo slot of a theme: its rectangle on the 360-wide reference canvas and the photo in it.
 * The theme editor also names it ThemeItem.
 */
public class TouchBean {
    /** The "add a photo" mark drawn in an empty slot, over the placeholder. */
    public static Bitmap addIcon;
    /** What an empty slot shows. */
    public static Bitmap placeholder;

    private Rect rect;
    private BitmapItem bitmapItem;
    private Bitmap bitmap;
    /** Mirror and flip of the photo shown, about its centre. */
    private final Matrix matrix = new Matrix();
    /** Zoom of the photo inside its slot: 1 fills the slot. */
    private float scale = 1f;
    /** A marked slot is dimmed while another one is being edited. */
    private boolean selected;

    public static void setPlaceholder(Bitmap bitmap) {
        placeholder = bitmap;
    }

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

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Shows a photo in the slot (null empties it); its mirror and flip start over. A source photo
     * (a picked one) is also kept on the BitmapItem; an edited version of it (adjusted) is not.
     */
    public void setBitmap(Bitmap bitmap, boolean isSource) {
        this.bitmap = bitmap;
        matrix.reset();
        if (isSource && bitmapItem != null) {
            bitmapItem.setBitmap(bitmap);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Mirrors or flips the shown photo about its centre; null takes back every mirror and flip. */
    public void applyMatrix(Matrix m) {
        if (m == null) {
            matrix.reset();
            return;
        }
        if (bitmap == null) return;
        float cx = bitmap.getWidth() / 2f, cy = bitmap.getHeight() / 2f;
        matrix.postTranslate(-cx, -cy);
        matrix.postConcat(m);
        matrix.postTranslate(cx, cy);
    }

    /**
     * Draws the slot into dst (view pixels): the photo fills it (centre crop, zoomed by scale);
     * an empty slot shows the placeholder with the add mark in its middle.
     */
    public void draw(Canvas canvas, RectF dst, Paint paint) {
        canvas.save();
        canvas.clipRect(dst);
        if (bitmap != null && !bitmap.isRecycled()) {
            float s = Math.max(dst.width() / bitmap.getWidth(), dst.height() / bitmap.getHeight()) * scale;
            Matrix m = new Matrix(matrix);
            m.postScale(s, s);
            m.postTranslate(dst.centerX() - bitmap.getWidth() * s / 2f, dst.centerY() - bitmap.getHeight() * s / 2f);
            canvas.drawBitmap(bitmap, m, paint);
        } else {
            if (placeholder != null) {
                canvas.drawBitmap(placeholder, null, dst, paint);
            }
            if (addIcon != null) {
                float side = Math.min(dst.width(), dst.height()) / 3f;
                canvas.drawBitmap(addIcon, null, new RectF(dst.centerX() - side / 2, dst.centerY() - side / 2,
                        dst.centerX() + side / 2, dst.centerY() + side / 2), paint);
            }
        }
        canvas.restore();
    }
}
