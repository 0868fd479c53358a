package midatix.github.com.base_libs.Utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

/**
 * Touch feedback for plain views.
 */
public class RippleUtil {

    /** Gives the view a borderless ripple over its own background. */
    public static void addRipple(View view) {
        if (view == null) return;
        view.setClickable(true);
        view.setForeground(new RippleDrawable(ColorStateList.valueOf(Color.parseColor("#33000000")), null, null));
    }
}
