package midatix.github.com.base_libs.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import midatix.github.com.base_libs.Utils.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures kept under a name in the app's files folder, so one screen can hand a picture to
 * another. A name ending in .png is stored as PNG, any other as JPEG.
 */
public class BitmapSaver {

    /** The picture a filter screen started from. */
    public static final String filterSourceKey = "filter_source.png";

    public static boolean saveBitmap(String name, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return false;
        File file = new File(AppConfig.getFilesDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.CompressFormat format = name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            return bitmap.compress(format, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Bitmap loadBitmap(String name) {
        File file = new File(AppConfig.getFilesDirectory(), name);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
