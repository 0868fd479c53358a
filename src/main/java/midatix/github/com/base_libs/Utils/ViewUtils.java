package midatix.github.com.base_libs.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Press feedback for buttons: the press effect of {@link ClickUtils}.
 */
public class ViewUtils {

    /**
     * While view is pressed, target (a view, or anything else for the view itself) shows the effect.
     */
    public static void applyPressEffect(View view, Object target) {
        if (view != null) {
            ClickUtils.addClickEffect(view, target);
        }
    }

    public static void applyClickEffect(View view, Context context) {
        applyPressEffect(view, view);
    }

    public static void setupConfirmButton(View view, Context context) {
        applyPressEffect(view, view);
    }

    public static void setupMenuButton(View view, Context context) {
        applyPressEffect(view, view);
    }

    /** A back button: the press effect, and a click finishes the activity. */
    public static void bindBackButton(View view, final Activity activity) {
        applyPressEffect(view, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /** Gives a label, or every label inside a group, the app's light typeface. */
    public static void adaptView(View view) {
        if (view instanceof android.widget.TextView) {
            if (AppConfig.typefaceLight != null) ((android.widget.TextView) view).setTypeface(AppConfig.typefaceLight);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) adaptView(group.getChildAt(i));
        }
    }
}
