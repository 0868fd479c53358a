package midatix.github.com.base_libs.Utils.screen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;

/**
 * Whether the device shows a navigation bar; the screens then draw under a translucent status
 * bar and pad their top by its height. Also whether the user navigates by gestures.
 */
public class NavBarUtils {

    public static boolean hasNavBar(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static boolean hasNavigationBar(Activity activity) {
        return hasNavBar(activity);
    }

    public static boolean needsTopPadding(Activity activity) {
        return hasNavBar(activity);
    }

    public static boolean checkHasNavBar(Activity activity) {
        return hasNavBar(activity);
    }

    public static boolean isSupported(Activity activity) {
        return hasNavBar(activity);
    }

    public static boolean needsStatusBarPadding(Activity activity) {
        return hasNavBar(activity);
    }

    /** Navigation mode 2 of the secure setting "navigation_mode" is gesture navigation. */
    public static boolean isGestureNavigation(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2;
    }
}
