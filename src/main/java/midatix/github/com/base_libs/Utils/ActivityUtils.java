package midatix.github.com.base_libs.Utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The editor screen in use (held weakly), for code that needs it without a reference.
 */
public class ActivityUtils {

    private static WeakReference<Activity> current;

    public static void init(Activity activity) {
        current = new WeakReference<>(activity);
    }

}
