package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.activity.BaseActivity;

/**
 * Checks before a screen uses the device's storage or camera.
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

    /** True when the camera permission is granted; otherwise it is requested and false returned. */
    public static boolean checkCam(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, BaseActivity.REQUEST_CAMERA_PERMISSION);
        return false;
    }
}
