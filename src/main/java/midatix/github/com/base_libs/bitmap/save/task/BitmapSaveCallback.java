package midatix.github.com.base_libs.bitmap.save.task;

import android.net.Uri;

/**
 * Outcome of BitmapSaver.saveBitmap, called on the main thread.
 */
public interface BitmapSaveCallback {
    void onSaved(String path, Uri uri);

    void onError(Exception e);
}
