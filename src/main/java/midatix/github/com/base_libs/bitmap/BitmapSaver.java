package midatix.github.com.base_libs.bitmap;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import midatix.github.com.base_libs.download.ResourceLoaderBase;

/**
 * Named bitmap store shared by the editors and the crop, cut-out and text screens. A name is a
 * file under the storage dir's /.bitmap_cache folder; an absolute path is written as it is.
 */
public class BitmapSaver {
    private static final String CACHE_DIR = "/.bitmap_cache";

    public static File getFile(String name) {
        File file = new File(name);
        if (file.isAbsolute()) {
            return file;
        }
        return new File(ResourceLoaderBase.getStorageDir(CACHE_DIR), name);
    }

    /** Saves as PNG whatever the name's extension, so text and cut shapes keep their transparency. */
    public static boolean saveBitmap(String name, Bitmap bitmap) {
        if (name == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = getFile(name);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
