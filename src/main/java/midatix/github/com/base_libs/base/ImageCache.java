package midatix.github.com.base_libs.base;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * Decoded pictures kept by name while an editor is open; the editor drops them when it closes.
 */
public class ImageCache {
    public static Map<String, Bitmap> cache;
}
