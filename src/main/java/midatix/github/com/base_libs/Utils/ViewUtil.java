package midatix.github.com.base_libs.Utils;

import android.view.View;

/**
 * View helpers.
 */
public class ViewUtil {

    /** Hands a tap on to another view, as if it was tapped. */
    public static void clickView(View view) {
        view.performClick();
    }
}
