package midatix.github.com.base_libs.Utils.screen;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Whether the screen keeps a navigation bar, in which case screens draw under a translucent
 * status bar and pad their top.
 */
public class NavBarUtils {

    public static boolean hasNavBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels;
    }
}
