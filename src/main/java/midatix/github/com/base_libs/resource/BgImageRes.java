/*
 * Background image resource that loads asset pictures at reduced size while exporting, and icons
 * also when the app is locked. Sources that are not assets go to ImageRes.
 */
package midatix.github.com.base_libs.resource;

import android.graphics.Bitmap;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.bean.NewBannerBean;

import java.io.File;

public class BgImageRes extends ImageRes {
    private NewBannerBean bean ;
    private boolean online;

    /** A downloaded picture (read from the background download folder), not an asset. */
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public NewBannerBean getBean() {
        return bean;
    }

    public void setBean(NewBannerBean bean) {
        this.bean = bean;
    }

    /**
     * A null source gives null. An asset is loaded with sample factor 2 while exporting and at
     * full size otherwise; other source types fall through to ImageRes.
     */
    @Override
    public Bitmap loadResourceOrAsset() {

        if(sourceType == null)
        {
            return null;
        }

        if (sourceType == BgSourceType.ASSERT) {

            if(AppConfig.isExporting)
            {
                return BitmapLoader2.loadAssetSampled(getResources(), imageFileName,2);
            } else {
                return BitmapLoader2.loadAsset(getResources(), imageFileName);
            }

        } else {
            return super.loadResourceOrAsset();
        }
    }

    /**
     * The file argument is ignored for assets, which load exactly as in loadResourceOrAsset.
     * ImageRes.loadFromFile handles the remaining RES type and returns null for the rest.
     */
    @Override
    public Bitmap loadFromFile(File file) {

        if(sourceType == null)
        {
            return null;
        }

        if (sourceType == BgSourceType.ASSERT) {


            if(AppConfig.isExporting)
            {
                return BitmapLoader2.loadAssetSampled(getResources(), imageFileName,2);
            } else {
                return BitmapLoader2.loadAsset(getResources(), imageFileName);
            }

        } else {
            return super.loadFromFile(file);
        }

    }



    /**
     * Dispatches on the icon type and loads the icon file rather than the image file. Factor 4 is
     * passed while exporting, 2 while locked, and a full load is done otherwise; exporting takes
     * priority over locked.
     */
    @Override
    public Bitmap loadBitmap() {

        if(getIconType() == BgSourceType.ASSERT)
        {

            if (AppConfig.isExporting) {

                return BitmapLoader2.loadAssetSampled(getResources(), getIconFileName(), 4);
             } else {

                if (AppConfig.isLocked) {
                    return BitmapLoader2.loadAssetSampled(getResources(), getIconFileName(), 2);
                } else {
                   return  BitmapLoader2.loadAsset(getResources(), getIconFileName());
                }

             }



        }
        else
        {
            return super.loadBitmap();
        }



    }


    /**
     * Set from outside and read only by toString.
     */
    private String showName;

    public void setShowName(String showName) {
        this.showName = showName;
    }

    @Override
    public String toString() {
        return "BgImageRes{" +
                ", showName='" + showName + '\'' +
                ", imageFileName='" + imageFileName + '\'' +
                ", imageType=" + sourceType +
                ", iconFileName='" + iconFileName + '\'' +
                ", iconID=" + iconId +
                ", iconType=" + iconType +
                ", context=" + context +
                ", asyncIcon=" + asyncIcon +
                '}';
    }
}
