package midatix.github.com.base_libs.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A sticker on a sticker canvas: the bitmap it shows, the matrix that places it, and the scale
 * limits of the canvas' gestures (freeMode/canOutside let it grow past the canvas).
 */
public class StickerItem {
    public Bitmap originalBitmap;
    protected int id;
    public Matrix matrix = new Matrix();
    protected Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public float maxScale = 1.0f;
    public float minScale = 1.0f;
    protected boolean freeMode;
    protected boolean canOutside;

    public StickerItem(int id) {
        this.id = id;
    }

    public void setBitmap(Bitmap bitmap) {
        this.originalBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return originalBitmap;
    }

    public void setFreeMode(boolean freeMode) {
        this.freeMode = freeMode;
    }

    public void setCanOutside(boolean canOutside) {
        this.canOutside = canOutside;
    }

    public void draw(Canvas canvas) {
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            canvas.drawBitmap(originalBitmap, matrix, bitmapPaint);
        }
    }
}
