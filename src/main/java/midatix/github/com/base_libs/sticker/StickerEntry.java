package midatix.github.com.base_libs.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A placed sticker: its picture and the matrix that places it on the canvas.
 */
public class StickerEntry {

    /** Longest side, in px, a sticker may be scaled up to and down to. */
    public static float maxSize = 2000f;
    public static float minSize = 30f;

    protected Bitmap bitmap;
    protected final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public void draw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }
}
