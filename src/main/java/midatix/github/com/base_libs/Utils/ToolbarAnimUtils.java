package midatix.github.com.base_libs.Utils;

import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Slides a bar in from below or out downwards, in 300 ms.
 */
public class ToolbarAnimUtils {
    public static final int DURATION = 300;
    private static final Map<View, Integer> turns = new WeakHashMap<>();

    private static int nextTurn(View view) {
        Integer turn = turns.get(view);
        int next = turn == null ? 1 : turn + 1;
        turns.put(view, next);
        return next;
    }

    /**
     * Slides the view down out of sight; it is GONE once the slide ends.
     */
    public static void hide(final View view, Handler handler) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        final int turn = nextTurn(view);
        TranslateAnimation slide = new TranslateAnimation(0, 0, 0, Math.max(view.getHeight(), 1));
        slide.setDuration(DURATION);
        view.startAnimation(slide);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A show() since then has taken the bar: it stays.
                if (turns.get(view) == turn) {
                    view.clearAnimation();
                    view.setVisibility(View.GONE);
                }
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
        nextTurn(view);
        view.setVisibility(View.VISIBLE);
        TranslateAnimation slide = new TranslateAnimation(0, 0, Math.max(view.getHeight(), 1), 0);
        slide.setDuration(DURATION);
        view.startAnimation(slide);
    }
}
