package midatix.github.com.base_libs.Utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Heights of the system bars.
 */
public class StatusBarUtils {

    /**
     * Height in pixels of the navigation bar, 0 when the system names none.
     */
    public static int getBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
