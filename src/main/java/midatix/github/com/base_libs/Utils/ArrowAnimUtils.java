/*
 * Starts endless hint animations on a view: an alpha blink, or a short upward bounce. Each
 * reverses at its end, so it swings back and forth until it is cleared.
 */
package midatix.github.com.base_libs.Utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Endless hints on an arrow icon: a blink, or a small up-and-down bounce.
 */
public class ArrowAnimUtils {

    public static void startBlink(View view) {
        AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(500);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        view.startAnimation(blink);
    }

    public static void startBounce(View view) {
        // The bounce height is 6 dp turned into pixels, e.g. 18 px on a screen of density 3.
        float distance = 6 * view.getResources().getDisplayMetrics().density;
        TranslateAnimation bounce = new TranslateAnimation(0, 0, 0, -distance);
        bounce.setDuration(400);
        bounce.setRepeatMode(Animation.REVERSE);
        bounce.setRepeatCount(Animation.INFINITE);
        view.startAnimation(bounce);
    }
}
