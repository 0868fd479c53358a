package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import midatix.github.com.base_libs.activity.BaseActivity;

/**
 * Runtime permission checks that ask for the permission when it is missing.
 */
public class JPmsUtl {
    /**
     * True when the camera permission is granted; otherwise it is requested and false returned.
     */
    public static boolean checkCam(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, BaseActivity.REQUEST_CAMERA_PERMISSION);
        return false;
    }
}
