package midatix.github.com.base_libs.Utils.screen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.ViewConfiguration;

/**
 * Whether the device shows a navigation bar, and whether it navigates by gestures. Every
 * NavBarUtils name in the sources stands for this one class.
 */
public class NavBarUtils {

    /**
     * True when the system shows on-screen navigation keys (no hardware menu key, or the system
     * config asks for the bar).
     */
    public static boolean hasNavigationBar(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return res.getBoolean(id);
        }
        return !ViewConfiguration.get(activity).hasPermanentMenuKey();
    }

    /**
     * Navigation mode 2 of the secure setting "navigation_mode" is gesture navigation.
     */
    public static boolean isGestureNavigation(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2;
    }
}
