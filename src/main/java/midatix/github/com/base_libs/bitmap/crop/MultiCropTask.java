package midatix.github.com.base_libs.bitmap.crop;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Decoding of several photos at once; the callback hears the start, and the bitmaps in order or
 * a failure.
 */
public class MultiCropTask {

    public interface MultiCropCallback {
        void onMultiBitmapCropStart();

        void onMultiBitmapCropFail();

        void onMultiBitmapCropSuccess(List<Bitmap> list);
    }
}
