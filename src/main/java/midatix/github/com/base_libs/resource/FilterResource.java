package midatix.github.com.base_libs.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import midatix.github.com.base_libs.bitmap.BitmapLoader2;
import midatix.github.com.base_libs.download.ResourceDownloader;

/**
 * A named item with an icon that comes from a resource, an asset or a file.
 */
public class FilterResource {

    public enum BgSourceType {
        RES,
        ASSERT,
        ONLINE,
        CACHE,
        // a plain colour (a theme's background)
        COLOR
    }

    protected Context context;
    protected String name;
    protected String iconFileName;
    protected String selectIconFileName;
    protected int iconId;
    protected BgSourceType iconType;
    protected boolean asyncIcon;
    protected int normalResId;
    protected int selectedResId;

    public void setContext(Context context) {
        this.context = context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    /** The icon drawn while the item is not selected. */
    public int getNormalResId() {
        return normalResId;
    }

    public void setNormalResId(int normalResId) {
        this.normalResId = normalResId;
    }

    /** The icon drawn while the item is selected. */
    public int getSelectedResId() {
        return selectedResId;
    }

    public void setSelectedResId(int selectedResId) {
        this.selectedResId = selectedResId;
    }

    public BgSourceType getIconType() {
        return iconType;
    }

    public void setIconType(BgSourceType iconType) {
        this.iconType = iconType;
    }

    /**
     * The icon: by id for RES, from assets for ASSERT, from the background download folder for
     * ONLINE (a downloaded background), else from the icon file.
     */
    public Bitmap loadBitmap() {
        if (iconType == BgSourceType.RES) {
            return BitmapLoader2.loadResource(getResources(), iconId);
        } else if (iconType == BgSourceType.ASSERT) {
            return BitmapLoader2.loadAsset(getResources(), iconFileName);
        }
        return iconFileName == null ? null : BitmapFactory.decodeFile(iconType == BgSourceType.ONLINE ? ResourceDownloader.getBackgroundFile(iconFileName) : iconFileName);
    }

    /** The item's picture; by default its icon. */
    public Bitmap getBitmap() {
        return loadBitmap();
    }
}
