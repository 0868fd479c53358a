package midatix.github.com.base_libs.Utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the editing screen in front, for code that has no context of its own.
 */
public class ActivityHelper {
    private static WeakReference<Activity> current;

    public static void attach(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
