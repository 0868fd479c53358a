package midatix.github.com.base_libs.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar set-up for the screens that draw under it, and the heights of the system bars.
 */
public class StatusBarUtils {

    /**
     * Makes the status bar transparent (when translucent) and gives it dark icons over a light
     * screen (darkIcons) or light icons over a dark one.
     */
    public static void setStatusBar(Activity activity, boolean darkIcons, boolean translucent) {
        Window window = activity.getWindow();
        int flags = window.getDecorView().getSystemUiVisibility();
        if (translucent) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void applyStatusBar(Activity activity, boolean darkIcons, boolean translucent) {
        setStatusBar(activity, darkIcons, translucent);
    }

    public static void setTranslucentStatus(Activity activity, boolean darkIcons, boolean translucent) {
        setStatusBar(activity, darkIcons, translucent);
    }

    public static void applyStatusBarStyle(Activity activity, boolean darkIcons, boolean translucent) {
        setStatusBar(activity, darkIcons, translucent);
    }

    public static void setStatusBarStyle(Activity activity, boolean darkIcons, boolean translucent) {
        setStatusBar(activity, darkIcons, translucent);
    }

    public static void setSystemBars(Activity activity, boolean darkIcons, boolean translucent) {
        setStatusBar(activity, darkIcons, translucent);
    }

    /** Status bar height in px, 0 when the system names none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Navigation bar height in px, 0 when the system names none. */
    public static int getBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
