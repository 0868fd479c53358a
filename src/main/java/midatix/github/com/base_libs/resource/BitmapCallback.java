package midatix.github.com.base_libs.resource;

import android.graphics.Bitmap;

/**
 * Receives a bitmap once it has been loaded.
 */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bmp);
}
