package midatix.github.com.base_libs.Utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press effects: the pressed view (or the given one) shrinks a little while touched.
 */
public class ClickUtils {

    /** target: the view to animate, or anything else (e.g. the activity) for the view itself. */
    @SuppressLint("ClickableViewAccessibility")
    public static void addClickEffect(final View view, Object target) {
        final View animated = target instanceof View ? (View) target : view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animated.animate().scaleX(0.92f).scaleY(0.92f).setDuration(100).start();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    animated.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                }
                return false;
            }
        });
    }

    /** The same effect on the buy button. */
    public static void addProClickEffect(View view, Object target) {
        addClickEffect(view, target);
    }
}
