package midatix.github.com.base_libs.Utils;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Small attention animation: the view grows a little and settles back.
 */
public class AnimUtil {

    public static void animate(View view) {
        if (view == null) return;
        view.animate().cancel();
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
            }
        }).start();
    }

    /** Fades the view in and makes it visible. */
    public static void show(final View view, Handler handler) {
        if (view == null) return;
        view.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(200);
        view.startAnimation(animation);
    }

    /** Fades the view out and takes it away (GONE) at once, so it no longer takes touches. */
    public static void hide(final View view, Handler handler) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(200);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }
}
