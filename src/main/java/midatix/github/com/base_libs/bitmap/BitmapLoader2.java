package midatix.github.com.base_libs.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps from assets and resources, and lets go of an ImageView's picture.
 */
public class BitmapLoader2 {

    public static Bitmap loadAsset(Resources resources, String file) {
        return loadAssetSampled(resources, file, 1);
    }

    /** Decoded at 1/sample of the width and height; null when the asset can't be read. */
    public static Bitmap loadAssetSampled(Resources resources, String file, int sample) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try (InputStream in = resources.getAssets().open(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap loadResource(Resources resources, int id) {
        return BitmapFactory.decodeResource(resources, id);
    }

    /**
     * Drops the view's picture. The bitmap itself is not recycled: Glide may still hold it in its
     * cache.
     */
    public static void recycle(ImageView view) {
        if (view != null) view.setImageDrawable(null);
    }

    /** A copy scaled by the factor on both sides. */
    public static Bitmap resize(Bitmap bitmap, float scale) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static void unloadImageViewDrawable(ImageView view) {
        recycle(view);
    }

    /** The bitmap mirrored left to right. */
    public static Bitmap mirrorHorizontal(Bitmap bitmap) {
        return transformed(bitmap, -1, 1, 0);
    }

    /** The bitmap upside down. */
    public static Bitmap mirrorVertical(Bitmap bitmap) {
        return transformed(bitmap, 1, -1, 0);
    }

    /** The bitmap turned by degrees (clockwise). */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        if (degrees % 360 == 0) return bitmap;
        return transformed(bitmap, 1, 1, degrees);
    }

    private static Bitmap transformed(Bitmap bitmap, float sx, float sy, float degrees) {
        if (bitmap == null) return null;
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.setScale(sx, sy);
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** A picture file of the app's own (a path), or null when it can't be read. */
    public static Bitmap loadLocalBitmap(android.content.Context context, String path) {
        return android.graphics.BitmapFactory.decodeFile(path);
    }
}
