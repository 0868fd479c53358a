package midatix.github.com.base_libs.Utils;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Small view animations.
 */
public class ViewAnimUtil {

    /** Fades the view out (150 ms). */
    public static void hideWithAnim(View view) {
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(150);
        view.startAnimation(fade);
    }
}
