package midatix.github.com.base_libs.Utils.display;

import android.content.Context;

/**
 * Display metrics. Every DensityUtil name in the sources stands for this one class.
 */
public class DensityUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** A text size in sp for a 360 dp wide design, scaled to this screen's width. */
    public static float getFontSize(Context context, int size) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return size * (metrics.widthPixels / metrics.density) / 360f;
    }

    /** The height of the system navigation bar, 0 when the device shows none. */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The height of the app's window area on the display. */
    public static int getWindowHeight(android.view.WindowManager windowManager) {
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
