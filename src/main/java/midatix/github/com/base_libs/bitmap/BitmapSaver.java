package midatix.github.com.base_libs.bitmap;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes bitmaps to files.
 */
public class BitmapSaver {

    /** Compresses the bitmap into the file at path, making its folder when missing. */
    public static boolean saveBitmap(String name, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        if (name == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(name);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
