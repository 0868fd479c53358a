package midatix.github.com.base_libs.Utils;

import android.content.Context;
import android.view.View;

/**
 * The press effect of the home page's rows and frames, that of {@link ClickUtils}.
 */
public class ViewStyleUtils {

    public static void applyItemStyle(View view, Context context) {
        applyViewStyle(view, context);
    }

    public static void applyFrameStyle(View frame, View target, Context context) {
        if (frame != null) {
            ClickUtils.addClickEffect(frame, target);
        }
    }

    public static void applyViewStyle(View view, Context context) {
        if (view != null) {
            ClickUtils.addClickEffect(view, view);
        }
    }
}
