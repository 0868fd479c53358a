package midatix.github.com.base_libs.Utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for buttons: the view (or the icon given with it) is dimmed while pressed.
 */
public class ViewUtils {

    /**
     * While view is pressed, target is drawn at half alpha.
     */
    public static void applyPressEffect(View view, final View target) {
        if (view == null || target == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        target.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        target.setAlpha(1f);
                        break;
                }
                return false;
            }
        });
    }

    public static void applyPressEffect(View view, Context context) {
        applyPressEffect(view, view);
    }

    public static void applyClickEffect(View view, Context context) {
        applyPressEffect(view, view);
    }
}
