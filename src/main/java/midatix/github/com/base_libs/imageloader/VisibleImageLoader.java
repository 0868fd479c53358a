/*
 * Shows a drawable and runs onEnd once it has played; onStart runs synchronously first.
 */
package midatix.github.com.base_libs.imageloader;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Plays a loading image once: onStart before, onEnd when it has run its course.
 */
public class VisibleImageLoader {
    private static final long DEFAULT_DURATION = 1000;

    public static void loadImage(int resId, ImageView imageView, Runnable onStart, Runnable onEnd) {
        onStart.run();
        imageView.setImageResource(resId);
        Drawable drawable = imageView.getDrawable();
        // A still image waits this 1000 ms default before onEnd.
        long duration = DEFAULT_DURATION;
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) drawable;
            animation.setOneShot(true);
            // The wait is the sum of the frame durations; three frames of 100 ms give 300 ms.
            duration = 0;
            for (int i = 0; i < animation.getNumberOfFrames(); i++) {
                duration += animation.getDuration(i);
            }
            // Stopping before starting makes a one-shot animation that already ran play again from
            // its first frame.
            animation.stop();
            animation.start();
        }
        imageView.postDelayed(onEnd, duration);
    }
}
