/*
 * Sticker image resource that ties a banner bean to its picture and lowers icon decode size on
 * devices with little memory. Cached files, assets and online icons each take their own decode
 * path.
 */
package midatix.github.com.base_libs.resource;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.bean.NewBannerBean;

public class StickerImageRes extends ImageRes {

    private NewBannerBean bean;

    public NewBannerBean getBean() {
        return bean;
    }

    public void setBean(NewBannerBean bean) {
        this.bean = bean;
    }

    /**
     * A memory class of 64 MB or less counts as low memory. For example, 48 loads assets with
     * factor 2, while 128 loads them at factor 1. CACHE icons always decode from disk with sample
     * size 3, and ONLINE uses the inherited loader.
     */
    @Override
    public Bitmap loadBitmap() {

        // The context must be set before this method is called, since getSystemService is called
        // on it.
        ActivityManager activityManager =
                (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isLowMemory = false;
        int memoryClass = activityManager.getMemoryClass();
        if (memoryClass <= 64)
            isLowMemory = true;

        Bitmap bitmap;
        if (this.getSourceType() != BgSourceType.ONLINE) {
            if (this.getSourceType() == BgSourceType.CACHE) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                options.inSampleSize = 3;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inJustDecodeBounds = false;

                bitmap = BitmapFactory.decodeFile(this.getIconFileName(), options);
            } else {
                bitmap = BitmapLoader2.loadAssetSampled(this.getResources(), this.getIconFileName(), (isLowMemory ? 2 : 1));
            }
        } else {
            bitmap = super.loadBitmap();
        }


        return bitmap;

    }


    /**
     * Assets load at full size. Every other type goes to ImageRes, which handles RES and gives
     * null for the rest.
     */
    @Override
    public Bitmap loadResourceOrAsset() {

        if (sourceType == BgSourceType.ASSERT) {
            return BitmapLoader2.loadAsset(getResources(), imageFileName);
        } else {
            return super.loadResourceOrAsset();
        }

    }

}
