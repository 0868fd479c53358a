package midatix.github.com.base_libs.bitmap;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import midatix.github.com.base_libs.download.ResourceLoaderBase;

/**
 * Writes bitmaps to files, at once on the calling thread. A bare name (no folder) is kept in the
 * app's storage folder. PNG keeps the transparency of cut-outs and stickers.
 */
public class BitmapSaver {
    /** Side of the small copy of a sticker. */
    private static final int SMALL_SIDE = 200;

    /** Saves a sticker at full size and as a small copy for lists. */
    public static void saveSticker(String smallPath, String path, Bitmap bitmap) {
        save(new File(path), bitmap);
        float scale = Math.min(1f, (float) SMALL_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        save(new File(smallPath), small);
    }

    /** Saves under a path, or under a bare name in the storage folder. */
    public static void saveBitmap(String name, Bitmap bitmap) {
        save(fileOf(name), bitmap);
    }

    private static File fileOf(String name) {
        File file = new File(name);
        return file.getParent() == null ? new File(ResourceLoaderBase.getStorageDir(""), name) : file;
    }

    /** A file that can't be written throws UncheckedIOException. */
    private static void save(File file, Bitmap bitmap) {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("compress failed: " + file);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
