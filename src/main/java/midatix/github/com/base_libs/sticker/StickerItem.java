package midatix.github.com.base_libs.sticker;

import android.graphics.Bitmap;

/**
 * A sticker on a sticker canvas: the bitmap it shows.
 */
public class StickerItem {
    public Bitmap originalBitmap;
    protected int id;

    public StickerItem(int id) {
        this.id = id;
    }

    public void setBitmap(Bitmap bitmap) {
        this.originalBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return originalBitmap;
    }
}
