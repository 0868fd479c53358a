/*
 * Writes a bitmap to dir/fileName as a full-quality image on a fresh background thread, then
 * reports back on the main thread. It calls onSaved with the file's absolute path and a file uri,
 * or onError with whatever was thrown.
 */
package midatix.github.com.base_libs.bitmap.save.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a bitmap to a file in the background.
 */
public class BitmapSaver {

    public static void saveBitmap(Context context, final Bitmap bitmap, final String dir, final String fileName,
                                  final Bitmap.CompressFormat format, final BitmapSaveCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // The bitmap is compressed on this thread, so the caller must not recycle it until one of
        // the callbacks has run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(dir, fileName);
                try {
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        // compress returns false instead of throwing when it cannot encode;
                        // turning that into an IOException sends it to onError and skips onSaved.
                        if (!bitmap.compress(format, 100, out)) {
                            throw new IOException("compress failed: " + file);
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSaved(file.getAbsolutePath(), Uri.fromFile(file));
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }).start();
    }
}
