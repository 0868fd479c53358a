package midatix.github.com.base_libs.Utils;

import android.content.Context;

import midatix.github.com.base_libs.Utils.display.DensityUtil;

/**
 * Screen size in pixels, as DensityUtil measures it.
 */
public class ScreenUtils {

    public static int getScreenHeight(Context context) {
        return DensityUtil.getScreenHeight(context);
    }
}
