/*
 * Turns an array of asset file names into asset-backed sticker images, one per name.
 */
package midatix.github.com.base_libs.resource;

import android.content.Context;

import midatix.github.com.base_libs.sticker.StickerImage;

import java.util.ArrayList;
import java.util.List;

public class AssetStickerList extends StickerImage{

    private String[] assetNames = null;


    /**
     * Returns an empty list while assetNames is null. Otherwise it builds one entry per name, in
     * array order, each sharing this object's context and having no icon folder.
     */
    public List<StickerImage> buildStickers() {
        List<StickerImage> result = new ArrayList<StickerImage>();

        if (assetNames != null) {
            for (String s : assetNames) {
                result.add(createSticker(context, null, s,
                        FilterResource.BgSourceType.ASSERT));
            }
        }
        return result;
    }

    /**
     * Builds a bare StickerImage with only its context, icon folder name, image file name and
     * source type set.
     */
    private StickerImage createSticker(Context context, String iconFileNameFolder,
                                       String imageFileName, FilterResource.BgSourceType bgImageType) {
        StickerImage res = new StickerImage();
        res.setContext(context);

        res.setIconFileName(iconFileNameFolder);
        res.setImageFileName(imageFileName);

        res.setSourceType(bgImageType);
        return res;
    }


}
