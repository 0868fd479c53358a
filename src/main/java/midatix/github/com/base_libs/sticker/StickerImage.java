/*
 * Decodes sticker bitmaps from the assets or from files on disk. The source comes from the item's
 * source type, and the sample size from the global AppConfig.selectedMode and sometimes the path.
 * The sampled and sized loaders all go through decodeBitmap, which asks for RGB_565 at the given
 * sample size and returns null when a file is missing or an asset cannot be opened. loadBitmap and
 * loadResourceOrAsset decode CACHE files themselves and hand ONLINE or unmatched types to
 * ImageRes. Items sort by image file name.
 */
package midatix.github.com.base_libs.sticker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.resource.FilterResource;
import midatix.github.com.base_libs.resource.ImageRes;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class StickerImage extends ImageRes implements Serializable, Comparable {

    /** The item's data: a pattern tile's colour ("#rrggbb"), a DIY tile's file path. */
    private String imageData;
    /** Shown at its own size (a downloaded pattern tile), not scaled to the sticker size. */
    private boolean fixedSize;

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public boolean isFixedSize() {
        return fixedSize;
    }

    public void setFixedSize(boolean fixedSize) {
        this.fixedSize = fixedSize;
    }


    /**
     * Starting sample size for loadBitmapForDisplay; being static, a change applies to every
     * StickerImage at once.
     */
    public static int defaultSampleSize = 3;


    /**
     * Casts without a check, so comparing with anything other than a StickerImage throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return compareByOrder((StickerImage) o);
    }


    /** The name a cut-out sticker is kept under (its file path). */
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFilePath() {
        return getImagePath();
    }

    /**
     * Set when the image was decoded once and kept; the decode is the same either way.
     */
    protected boolean cached;

    /**
     * The image is the asset or the file named by imageFileName.
     */
    public String getImagePath() {
        return imageFileName;
    }

    /**
     * CACHE images are files on disk; every other source is read from the assets.
     */
    public boolean isLocalFile() {
        return getSourceType() == FilterResource.BgSourceType.CACHE;
    }

    /**
     * The last part of the image path, e.g. "3.png" for ".stickers/cute/3.png".
     */
    public String getFileName() {
        return new File(getImagePath()).getName();
    }

    @Override
    public Bitmap loadBitmap() {
        Bitmap bitmap;
        // ONLINE items keep the ImageRes loading; CACHE reads the file with inSampleSize 3, and
        // every other type reads the asset with sample size 2.
        if (getSourceType() != FilterResource.BgSourceType.ONLINE) {

            if (getSourceType() == FilterResource.BgSourceType.CACHE) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                options.inSampleSize = 3;
                options.inPurgeable = true; // 同时设置才会有效
                options.inInputShareable = true; // 当系统内存不够时候图片自动被回
                // inJustDecodeBounds ends false, so decodeFile returns a full bitmap rather than
                // bounds only; no preferred config is set, unlike decodeBitmap.
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(getImagePath(), options);
            } else {
                bitmap = decodeBitmap(getResources(), getImagePath(), false, 2);
            }
        } else {
            bitmap = super.loadBitmap();
        }
        return bitmap;
    }


    public Bitmap loadBitmapSampled() {

        // Worked cases: selectedMode 50 gives 4, 150 gives 3, and anything from 200 up keeps 2, so
        // this loader never decodes at full size.
        int sampleSize = 2;
        if (AppConfig.selectedMode < 250) {
            if (AppConfig.selectedMode < 100) {
                sampleSize = 4;
            } else if (AppConfig.selectedMode < 200) {
                sampleSize = 3;
            }
        }

        // isFile is true here, so the path is always read from disk whatever the source type.
        Bitmap bitmap = StickerImage.this.decodeBitmap(getResources(), getImagePath(), true, sampleSize);
        return bitmap;


    }

    public Bitmap loadBitmapScaled() {
        // Same tiers as loadBitmapSampled, except that selectedMode 250 and above decodes at full
        // size: e.g. 240 gives 2 and 300 gives 1.
        int sampleSize = 1;
        if (AppConfig.selectedMode < 100) {
            sampleSize = 4;
        } else if (AppConfig.selectedMode < 200) {
            sampleSize = 3;
        } else if (AppConfig.selectedMode < 250) {
            sampleSize = 2;
        }

        Bitmap bitmap = StickerImage.this.decodeBitmap(getResources(), getImagePath(), true, sampleSize);
        return bitmap;
    }

    public Bitmap loadBitmapForDisplay() {

        int sampleSize;
        // Path checks run before the mode check, so selectedMode below 100 gives 4 even for a
        // "moji" path; e.g. "a/fresh/1.png" at mode 150 gives 2, and any other path gives
        // defaultSampleSize.
        sampleSize = defaultSampleSize;
        if (getImagePath().contains("moji") || getImagePath().contains("fresh")) {
            sampleSize = 2;
        }

        if (AppConfig.selectedMode < 100) {
            sampleSize = 4;
        }

        // Reads a file for CACHE items and an asset otherwise, as decided by isLocalFile.
        Bitmap bitmap = cached ? StickerImage.this.decodeBitmap(getResources(), getImagePath(), isLocalFile(), sampleSize) : StickerImage.this.decodeBitmap(getResources(), getImagePath(), isLocalFile(), sampleSize);
        return bitmap;
    }


    public Bitmap loadBitmapSized(int sampleSize){
        Bitmap bitmap = StickerImage.this.decodeBitmap(getResources(), getImagePath(), isLocalFile(), sampleSize);
        return  bitmap;
    }




    /**
     * The path argument replaces imageFileName, but whether it is read as a file or an asset still
     * follows this item's source type.
     */
    public Bitmap loadBitmapWithSample(String path, int sampleSize){
        Bitmap bitmap = StickerImage.this.decodeBitmap(getResources(), path, isLocalFile(), sampleSize);
        return  bitmap;
    }



    /**
     * Fixed sample size 2; as in loadBitmapWithSample, file or asset is decided by this item's
     * source type.
     */
    public Bitmap loadBitmap(String path) {
        Bitmap bitmap = StickerImage.this.decodeBitmap(getResources(), path, isLocalFile(), 2);
        return bitmap;
    }



    /**
     * Returns null while the source type is unset. RES, ASSERT and CACHE are all tested on
     * sourceType.
     */
    @Override
    public Bitmap loadResourceOrAsset() {
        if (sourceType == null) {
            return null;
        }
        if (sourceType == FilterResource.BgSourceType.RES) {
            // RES items load by iconId; the image path plays no part.
            return BitmapLoader2.loadResource(getResources(), iconId);
        }
        if (sourceType == FilterResource.BgSourceType.ASSERT) {
            // Asset decoded at full size (sample 1).
            return BitmapLoader2.loadAssetSampled(getResources(), imageFileName, 1);
        }

        if (sourceType == FilterResource.BgSourceType.CACHE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;
            options.inPurgeable = true; // 同时设置才会有效
            options.inInputShareable = true; // 当系统内存不够时候图片自动被回
            options.inJustDecodeBounds = false;
            // Full-size counterpart of the CACHE branch in loadBitmap, with the default config.
            return BitmapFactory.decodeFile(getImagePath(), options);
        }

        return super.loadResourceOrAsset();

    }


    // Decodes from a file path when isFile is true, otherwise from the assets.
    public Bitmap decodeBitmap(Resources res, String path, boolean isFile, int sampleSize) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = sampleSize;
        options.inPurgeable = true; // 同时设置才会有效
        options.inInputShareable = true; // 当系统内存不够时候图片自动被回
        options.inJustDecodeBounds = false;
        Bitmap bm = null;


        if (isFile) {

            final File file = new File(path);
            // A missing file returns null without a decode attempt; an exception or out-of-memory
            // error during the decode is caught and also leaves null.
            if (file.exists()) {
                try {

                    bm = BitmapFactory.decodeFile(path, options);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                }
            }
        } else {
            InputStream assetInputStream = null;
            try {
                // Only IOException is caught on this path; the stream is closed in finally whether
                // or not decoding succeeded.
                assetInputStream = res.getAssets().open(path);
                bm = BitmapFactory.decodeStream(assetInputStream, null, options);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (assetInputStream != null) {
                    try {
                        assetInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return bm;
    }

    public int compareByOrder(StickerImage another) {
        // Plain string order on file names, so "10.png" sorts before "2.png".
        return getImageFileName().compareTo(another.getImageFileName());
    }




}
