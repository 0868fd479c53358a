package midatix.github.com.base_libs.Utils;

import android.app.Activity;
import android.view.View;

/**
 * The "free with an ad" button: it draws the eye with a short pulse.
 */
public class FreeButtonUtils {

    public static void setupFreeButton(View button, Activity activity) {
        if (button == null || AppConfig.isActivityDead(activity)) return;
        AnimUtil.animate(button);
    }

    /** Pulses the button again, e.g. when the list offers the ad once more. */
    public static void updateFreeButton(View button) {
        if (button == null || button.getVisibility() != View.VISIBLE) return;
        AnimUtil.animate(button);
    }
}
