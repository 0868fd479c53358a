package unnamed;

import android.app.Activity;
import android.os.Environment;
import android.widget.Toast;

import midatix.github.com.base_libs.R;

/**
 * Checks before a screen uses the device's storage.
 */
public class JPmsUtl {

    /** True when the shared storage is mounted; otherwise tells the user and gives false. */
    public static boolean checkSd(Activity activity) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        Toast.makeText(activity, R.string.no_sd_card, Toast.LENGTH_SHORT).show();
        return false;
    }
}
