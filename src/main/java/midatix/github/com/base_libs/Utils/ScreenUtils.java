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

    /** The display's full height in pixels, bars included. */
    public static int getScreenRealHeight(Context context) {
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        android.view.WindowManager wm = (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
