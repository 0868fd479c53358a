package midatix.github.com.base_libs;

import android.view.View;

/**
 * What the theme grid reports: a theme tapped, and a change of the "free with an ad" state.
 */
public interface ThemeClickListener {
    void Click(int num, View v);

    void updateAD();
}
