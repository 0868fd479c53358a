package midatix.github.com.base_libs.Utils;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Fades a view out and then removes it from the layout.
 */
public class HideAnimUtil {

    public static void hide(final View view) {
        if (view == null) return;
        ViewCompat.animate(view).alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
        });
    }
}
