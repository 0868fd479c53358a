package midatix.github.com.base_libs.Utils;

import android.widget.Toast;

/**
 * A short toast in the application's context.
 */
public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(AppConfig.applicationContext, text, Toast.LENGTH_SHORT).show();
    }
}
