package midatix.github.com.base_libs.bitmap;

import android.graphics.Bitmap;

/**
 * Receives a bitmap decoded in the background, on the main thread; null when decoding failed.
 */
public interface BitmapCropCallback {
    void onBitmapCropFinish(Bitmap bitmap);
}
