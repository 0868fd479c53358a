package midatix.github.com.base_libs.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

/**
 * Decoded drawables, kept so a view that draws one every frame decodes it once.
 */
public class BitmapUtil {
    private static final SparseArray<Bitmap> cache = new SparseArray<>();

    public static Bitmap decodeResource(Resources res, int id) {
        Bitmap bitmap = cache.get(id);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(res, id);
            cache.put(id, bitmap);
        }
        return bitmap;
    }
}
