package midatix.github.com.base_libs.Utils;

import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Slides a bar in from below or out downwards, in 300 ms.
 */
public class ToolbarAnimUtils {
    public static final int DURATION = 300;

    /**
     * Slides the view down out of sight; it is GONE once the slide ends.
     */
    public static void hide(final View view, Handler handler) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        TranslateAnimation slide = new TranslateAnimation(0, 0, 0, Math.max(view.getHeight(), 1));
        slide.setDuration(DURATION);
        view.startAnimation(slide);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }
        }, DURATION);
    }

    /**
     * Makes the view VISIBLE and slides it up into place.
     */
    public static void show(View view, Handler handler) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        TranslateAnimation slide = new TranslateAnimation(0, 0, Math.max(view.getHeight(), 1), 0);
        slide.setDuration(DURATION);
        view.startAnimation(slide);
    }
}
