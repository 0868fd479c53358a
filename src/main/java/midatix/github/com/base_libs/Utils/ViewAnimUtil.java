package midatix.github.com.base_libs.Utils;

import android.os.Handler;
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
        view.setVisibility(View.GONE);
    }

    /** Fades the view out (150 ms); a null view (a panel never shown) is left alone. */
    public static void hideWithAnim(View view, Handler handler) {
        if (view != null) {
            hideWithAnim(view);
        }
    }

    /** Shows the view and fades it in (150 ms). */
    public static void showWithAnim(View view, Handler handler) {
        view.setVisibility(View.VISIBLE);
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(150);
        view.startAnimation(fade);
    }
}
