package midatix.github.com.base_libs.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.download.ResourceLoaderBase;

/**
 * Named bitmap store shared by the editors and the crop, cut-out and text screens. A name is a
 * file under the storage dir's /.bitmap_cache folder; an absolute path is written as it is.
 * Saving writes at once and keeps no reference, so the caller may recycle its bitmap right after.
 */
public class BitmapSaver {
    private static final String CACHE_DIR = "/.bitmap_cache";

    /**
     * The one-picture editor's four stages of its picture: the original, the crop of the
     * original, the filtered picture and the blurred one. The editor also calls them cacheFileA-D.
     */
    public static final String originalPicName = "onepic_original.png";
    public static final String cropPicName = "onepic_crop.png";
    public static final String filterPicName = "onepic_filter.png";
    public static final String blurPicName = "onepic_blur.png";
    public static final String cacheFileA = originalPicName;
    public static final String cacheFileB = cropPicName;
    public static final String cacheFileC = filterPicName;
    public static final String cacheFileD = blurPicName;

    /** The crop of the shown picture, which the one-picture editor shows after a crop. */
    public static final String tempKey = "onepic_temp.png";
    /** The picture a new filter starts from: the crop of the original. */
    public static final String filterSourceKey = cropPicName;
    public static final String blurKey = blurPicName;

    /**
     * CropForOnepicActivity crops SOURCE_KEY (the picture as shown, filter included), or
     * FALLBACK_KEY (the original) when there is none. It writes its result under CROPPED_KEY and
     * the same crop of the original under SHAPE_KEY.
     */
    public static final String SOURCE_KEY = filterPicName;
    public static final String FALLBACK_KEY = originalPicName;
    public static final String CROPPED_KEY = tempKey;
    public static final String SHAPE_KEY = cropPicName;

    private static File getFile(String name) {
        File file = new File(name);
        if (file.isAbsolute()) {
            return file;
        }
        return new File(ResourceLoaderBase.getStorageDir(CACHE_DIR), name);
    }

    /** Saves as PNG whatever the name's extension, so cut shapes keep their transparency. */
    public static boolean saveBitmap(String name, Bitmap bitmap) {
        return saveBitmap(name, bitmap, Bitmap.CompressFormat.PNG, 100);
    }

    public static boolean saveBitmap(String name, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        if (name == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = getFile(name);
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

    /** A new mutable bitmap each call; null when nothing is saved under the name. */
    public static Bitmap loadBitmap(String name) {
        if (name == null) {
            return null;
        }
        File file = getFile(name);
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /** Saves a cut-out sticker full size, and a copy no larger than the thumbnail size. */
    public static void saveSticker(String smallPath, String path, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        saveBitmap(path, bitmap);
        float scale = Math.min(1f, (float) AppConfig.thumbnailSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        saveBitmap(smallPath, small);
        if (small != bitmap) {
            small.recycle();
        }
    }

    /** Deletes every named bitmap; absolute paths are left alone. */
    public static void clearCache() {
        File[] files = ResourceLoaderBase.getStorageDir(CACHE_DIR).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }
}
