package midatix.github.com.base_libs.bitmap;

import android.graphics.Bitmap;

/**
 * A soft blur: the picture made small and drawn back at its size with filtering.
 */
public class BitmapBlur {

    /**
     * Blurs a bitmap: radius is the blur's strength (the picture is made that many times smaller,
     * -1 for a default of 8); the result's longer side is at most maxSide.
     */
    public static Bitmap blur(Bitmap bitmap, int radius, int maxSide) {
        if (bitmap == null) return null;
        int step = radius <= 0 ? 8 : radius;
        float scale = Math.min(1f, (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale)), h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, w / step), Math.max(1, h / step), true);
        return Bitmap.createScaledBitmap(small, w, h, true);
    }
}
