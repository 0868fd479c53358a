/*
 * Image resource that adds a static memory cache for asset paths containing "key", whose bytes are
 * masked and must be unmasked before decoding. loadBitmap picks the decoder by source type: file
 * path for CACHE, the base loader for ONLINE, and loadBitmapCached for everything else.
 * loadBitmapCached keeps decoded bitmaps per folder in the shared cache and reuses them until they
 * are recycled.
 */
package midatix.github.com.base_libs.resource;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import midatix.github.com.base_libs.bitmap.BitmapLoader2;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Image resource that keeps bitmaps of "key" assets in a memory cache.
 */
public class CachedImageRes extends ImageRes implements Serializable,Comparable {
    /**
     * Maps a folder (the path before its last slash) to a raw Map from the full asset path to its
     * Bitmap. Each folder's inner map must already exist before a lookup, because the code calls
     * get on it without checking.
     */
    private static HashMap<String, Map> cache;

    public String getFilePath() {
        return getIconFileName();
    }


    /**
     * Orders by image file name; any argument that is not a CachedImageRes fails the cast.
     */
    @Override
    public int compareTo(Object other) {
        return compareImage((CachedImageRes)other);
    }

    /**
     * CACHE decodes the icon path from the file system at full size; ONLINE uses the inherited
     * loader; any other source, including null, goes through loadBitmapCached with factor 2.
     */
    @Override
    public Bitmap loadBitmap() {


        Bitmap bitmap;
        if(this.getSourceType() != BgSourceType.ONLINE)
        {
            if(this.getSourceType() == BgSourceType.CACHE)
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds ends up false, so decodeFile returns pixels and not just the
                // size.
                options.inJustDecodeBounds = true;
                options.inSampleSize = 1;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inJustDecodeBounds = false;

                bitmap = BitmapFactory.decodeFile(this.getIconFileName(),options);
            }
            else {
                bitmap = loadBitmapCached(this.getResources(), this.getIconFileName(), 2);
            }
        }
        else
        {
            bitmap = super.loadBitmap();
        }

        return bitmap;

    }

    /**
     * RES loads iconId rather than imageId, and ASSERT decodes the image file at factor 1. The
     * third branch tests iconType, not sourceType, and decodes the icon path from disk.
     */
    @Override
    public Bitmap loadResourceOrAsset() {

        if(sourceType == null)
        {
            return null;
        }

        if (sourceType == BgSourceType.RES) {

            return BitmapLoader2.loadResource(getResources(), iconId);
         } else if (sourceType == BgSourceType.ASSERT) {
             return BitmapLoader2.loadAssetSampled(getResources(), imageFileName,1);
            } else if (iconType ==  BgSourceType.CACHE) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeFile(this.getIconFileName(),options);
            } else {
                     return super.loadResourceOrAsset();
                   }
    }

    // decodes an asset whose bytes are XOR-encoded
    private static Bitmap decodeAssetBitmap(Resources resources, String imgFile, BitmapFactory.Options options) {
        // Reads the stream one byte at a time into a boxed list, XORs each byte with a fixed mask,
        // copies them into an array and decodes that. Any exception is printed and the method
        // returns null.
        Bitmap result = null;

        try {
            InputStream stream = resources.getAssets().open(imgFile);
            List<Byte> list = new ArrayList<>();
            int read;

            // The loop body is empty; the read, the XOR and the add all happen in the loop header.
            for(byte mask = 99; (read = stream.read()) > -1; list.add((byte)(read ^ mask))) {
                ;
            }

            byte[] content = new byte[list.size()];
            int i = 0;

            Byte value;
            for(Iterator<Byte> iterator = list.iterator(); iterator.hasNext(); content[i++] = value.byteValue()) {
                value = iterator.next();
            }

            result = BitmapFactory.decodeByteArray(content, 0, list.size(), options);
            stream.close();
            list.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Any path containing "key" takes the cached, unmasking route; every other path is decoded
     * straight from the asset stream at the given scale. When the cache is null, a "key" path
     * returns null without decoding, and an IOException on a plain path also gives null.
     */
    public Bitmap loadBitmapCached(Resources resources, String imgFile, int scale) {
        Bitmap dst = null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;
        o.inSampleSize = scale;
        o.inPurgeable = true;
        o.inInputShareable = true;
        o.inJustDecodeBounds = false;
        if(imgFile.contains("key")) {
            if(cache != null) {
                // The path must contain a slash. For example, "stickers/key/3.png" gives the
                // folder "stickers/key".
                String folder = imgFile.substring(0, imgFile.lastIndexOf("/"));
                dst = (Bitmap)cache.get(folder).get(imgFile);
                // A missing or recycled bitmap is decoded again, and the new result replaces the
                // old entry.
                if(dst != null && !dst.isRecycled()) {
                    return dst;
                }

                dst = decodeAssetBitmap(resources, imgFile, o);
                cache.get(folder).put(imgFile, dst);
            }

            return dst;
        } else {
            try {
                InputStream stream = resources.getAssets().open(imgFile);
                dst = BitmapFactory.decodeStream(stream, null, o);
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return dst;
        }


    }

    /**
     * Uses natural String order of image file names, so a null name on this side throws.
     */
    public int compareImage(CachedImageRes other) {
        return getImageFileName().compareTo(other.getImageFileName());
    }


}
