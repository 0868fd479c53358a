package midatix.github.com.base_libs.sticker;

import midatix.github.com.base_libs.bean.history.HistoryTextStickeBean;
import midatix.github.com.base_libs.resource.FilterResource;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * The content of a sticker: a bitmap drawn through the matrix its StickerEntry sets before each
 * draw. The tag tells the kinds apart: "default", "brush", "fordiy", "text_sticker".
 */
public class StickerItem {
    protected int id;
    public Bitmap originalBitmap;
    protected Matrix matrix = new Matrix();
    protected Paint bitmapPaint;
    protected boolean freeMode;
    protected boolean canOutside;
    protected float maxScale = 100f;
    protected float minScale = 0f;
    public String tag = "default";
    /** Where the sticker's picture comes from (an asset path or a file; else its kind, as tag) and how to read it. */
    public String source;
    private String imagePath;
    private FilterResource.BgSourceType sourceType;
    /** Restored from a draft (not yet edited in this visit). */
    public boolean fromHistory;
    /** A text sticker's saved style. */
    public HistoryTextStickeBean textStickerBean;
    /** Where a brush sticker's strokes lie on the canvas. */
    public float brushLeft, brushTop, brushRight, brushBottom;
    /** False while the sticker is being edited elsewhere: it is then not drawn. */
    public boolean showing = true;
    /** The entry that places this item on a canvas (set by the entry). */
    protected StickerEntry entry;
    protected boolean locked;
    protected boolean fixed;

    public StickerItem(int id) {
        this.id = id;
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public void setBitmap(Bitmap bitmap) {
        this.originalBitmap = bitmap;
        if (bitmap != null) {
            maxScale = StickerEntry.maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
            minScale = StickerEntry.minSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        }
        if (freeMode || canOutside) {
            maxScale = 100f;
        }
    }

    public Bitmap getBitmap() {
        return originalBitmap;
    }

    public int getWidth() {
        return originalBitmap == null ? 0 : originalBitmap.getWidth();
    }

    public int getHeight() {
        return originalBitmap == null ? 0 : originalBitmap.getHeight();
    }

    public void draw(Canvas canvas) {
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            canvas.drawBitmap(originalBitmap, matrix, bitmapPaint);
        }
    }

    public void setCanOutside(boolean canOutside) {
        this.canOutside = canOutside;
    }

    public void setFreeMode(boolean freeMode) {
        this.freeMode = freeMode;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isFixed() {
        return fixed;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public FilterResource.BgSourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(FilterResource.BgSourceType sourceType) {
        this.sourceType = sourceType;
    }

    /** A photo of the free-style editor (kept in the canvas's photo list) or a plain sticker. */
    public void setForDiy(boolean forDiy) {
        tag = forDiy ? "fordiy" : "default";
        source = tag;
    }
}
