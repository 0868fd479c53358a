/*
 * Shared base for the app's screens. The static lists and the language map are process-wide,
 * filled elsewhere and read by any screen. Each instance adds a lazily built, non-cancelable
 * progress dialog, storage and camera permission requests that report whether the permission is
 * already held, and an error toast. It also dismisses the dialog when the activity is destroyed.
 */
package midatix.github.com.base_libs.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import midatix.github.com.base_libs.bean.LanguageBean;
import midatix.github.com.base_libs.bean.NewBannerBean;

/**
 * Base of the app's screens: the material lists filled by RemoteConfig, the process dialog and
 * the permission requests.
 */
public class BaseActivity extends AppCompatActivity {
    public static final int REQUEST_STORAGE_PERMISSION = 1001;
    public static final int REQUEST_CAMERA_PERMISSION = 1002;

    /**
     * Static, so every screen sees the same map and lists for the life of the process; they start
     * empty.
     */
    public static Map<String, LanguageBean> languageMaps = new HashMap<>();
    public static List<NewBannerBean> allList = new ArrayList<>();
    public static List<NewBannerBean> homeList = new ArrayList<>();
    public static List<NewBannerBean> stickerList = new ArrayList<>();
    public static List<NewBannerBean> bgList = new ArrayList<>();
    public static List<NewBannerBean> brushStickerList = new ArrayList<>();
    public static List<NewBannerBean> fontList = new ArrayList<>();
    public static List<NewBannerBean> frameList = new ArrayList<>();
    public static List<NewBannerBean> patternList = new ArrayList<>();

    public enum BannerType {
        Sticker, Bg, Font, Pattern, Frame, Layout, Border, Ratio, Filter
    }

    /**
     * Created on first show and reused for later shows.
     */
    private ProgressDialog processDialog;

    public void showProcessDialog() {
        // No dialog is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (processDialog == null) {
            processDialog = new ProgressDialog(this);
            processDialog.setCancelable(false);
        }
        processDialog.show();
    }

    public void dismissProcessDialog() {
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
    }

    /**
     * Asks for the storage permission; true when it is already granted.
     */
    public boolean requestPermission() {
        // From API 33 the image-reading permission is asked for; on older systems, write access to
        // external storage.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The answer comes later to onRequestPermissionsResult with request code 1001; the false
        // return tells the caller to wait for it.
        ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_STORAGE_PERMISSION);
        return false;
    }

    public boolean requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Answered with request code 1002.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        return false;
    }

    /** Tells the user that the picture or the step could not be handled. */
    public void showerror() {
        Toast.makeText(getApplicationContext(), midatix.github.com.base_libs.R.string.errortoast, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed while the activity's window still exists, so it does not outlive
        // the activity.
        dismissProcessDialog();
        super.onDestroy();
    }
}
