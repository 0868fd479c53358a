package midatix.github.com.base_libs.Utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Press feedback for buttons, and a shake that reminds the user of a button.
 */
public class ButtonAnimUtil {

    private static final float PRESSED_SCALE = 0.9f;

    /** The view shrinks a little while pressed; the click itself is left to the view. */
    public static void setClickAnim(View view) {
        setClickAnim(view, view);
    }

    /** Presses on the view shrink the target (e.g. the icon inside a button). */
    @SuppressLint("ClickableViewAccessibility")
    public static void setClickAnim(View view, final View target) {
        if (view == null || target == null) return;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        ViewCompat.animate(target).scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(100);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ViewCompat.animate(target).scaleX(1f).scaleY(1f).setDuration(100);
                        break;
                }
                return false;
            }
        });
    }

    /** Pulses the view twice to draw the eye to it. */
    public static void remind(final View view) {
        if (view == null) return;
        ViewCompat.animate(view).scaleX(1.2f).scaleY(1.2f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                ViewCompat.animate(view).scaleX(1f).scaleY(1f).setDuration(150);
            }
        });
    }
}
