/*
 * Base image resource that adds an image file, an image id and a source type to FilterResource,
 * and loads the main picture from a drawable resource or an asset. Subclasses override these
 * loaders and fall back to this class for the source types they do not handle.
 */
package midatix.github.com.base_libs.resource;

import android.graphics.Bitmap;

import midatix.github.com.base_libs.bitmap.BitmapLoader2;

import java.io.File;

public class ImageRes extends FilterResource {


    /**
     * Kept in fitType, which only toString reads in this class.
     */
    public enum FitType {
        TITLE,
        SCALE
    }

    private FitType fitType;
    protected String imageFileName;
    private int imageId;
    protected BgSourceType sourceType;


    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public BgSourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(BgSourceType sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * RES loads imageId and ASSERT loads imageFileName at full size. A null source, or any other
     * source type, gives null.
     */
    public Bitmap loadResourceOrAsset() {

        if(sourceType == null)
        {
            return null;
        }

        if (sourceType == BgSourceType.RES) {
            return BitmapLoader2.loadResource(getResources(), imageId);
        } else if (sourceType == BgSourceType.ASSERT) {
            return BitmapLoader2.loadAsset(getResources(), imageFileName);
        } else {
            return null;
        }

    }

    /**
     * The file argument is never used: the dispatch is the same as loadResourceOrAsset.
     */
    public Bitmap loadFromFile(File file) {

        if(sourceType == null)
        {
            return null;
        }

        if (sourceType == BgSourceType.RES) {
            return BitmapLoader2.loadResource(getResources(), imageId);
        } else if (sourceType == BgSourceType.ASSERT) {
            return BitmapLoader2.loadAsset(getResources(), imageFileName);
        } else {
            return null;
        }

    }




    @Override
    public String toString() {
        return "WBImageRes{" +
                "fitType=" + fitType +
                ", imageFileName='" + imageFileName + '\'' +
                ", imageID=" + imageId +
                ", imageType=" + sourceType +
                ", iconFileName='" + iconFileName + '\'' +
                ", selectIconFileName='" + selectIconFileName + '\'' +
                ", iconID=" + iconId +
                ", iconType=" + iconType +
                ", context=" + context +
                ", asyncIcon=" + asyncIcon +
                '}';
    }
}
