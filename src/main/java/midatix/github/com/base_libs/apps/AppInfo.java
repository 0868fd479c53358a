package midatix.github.com.base_libs.apps;

import android.content.pm.PackageManager;

import midatix.github.com.base_libs.Utils.AppConfig;

/**
 * Facts about installed apps: the Play Store package, and an app's name (its launcher label),
 * which is also the folder name under which it saves.
 */
public class AppInfo {
    public static final String marketPackage = "com.android.vending";

    public static String getAppName(String packageName) {
        PackageManager pm = AppConfig.applicationContext.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
