package midatix.github.com.base_libs.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The press effect of the home page's rows and frames.
 */
public class ViewStyleUtils {

    public static void applyItemStyle(View view, Context context) {
        applyViewStyle(view, context);
    }

    public static void applyFrameStyle(View frame, View target, Context context) {
        applyViewStyle(target != null ? target : frame, context);
    }

    public static void applyViewStyle(View view, Context context) {
        if (view == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        Drawable effect = a.getDrawable(0);
        a.recycle();
        view.setForeground(effect);
    }
}
