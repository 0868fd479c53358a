/*
 * Runs once at process start, before any screen, and fills static state from the display, the
 * memory class and the package info. It copies these into AppConfig fields for the shared library
 * and adds fixed app name and typefaces. It then loads the material lists through RemoteConfig.
 */
package com.dalvanix.common.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.remoteconfig.RemoteConfig;

/**
 * The app's process: sets the start-up state that the screens read from AppConfig.
 */
public class FotoCollageApplication extends Application {
    /**
     * Application context, kept for code with no context of its own; it stays valid for the whole
     * process.
     */
    public static Context context;
    public static float density;
    public static boolean isLegacyDevice;
    public static boolean lowEndDevice;
    public static float sizeTwoDimen;
    public static String versionInfo = "";

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Counts as low-end when the system reports a low-RAM device; without an ActivityManager
        // it is false.
        lowEndDevice = am != null && am.isLowRamDevice();
        // The legacy flag follows the low-RAM flag; nothing else sets it here.
        isLegacyDevice = lowEndDevice;
        try {
            // If the package lookup fails, versionInfo stays "", and that empty value is what
            // AppConfig receives.
            versionInfo = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        AppConfig.applicationContext = context;
        AppConfig.appContext = context;
        AppConfig.appName = AppConfig.fotoCollageName;
        AppConfig.appVersionName = versionInfo;
        AppConfig.density = density;
        AppConfig.screenWidth = metrics.widthPixels;
        AppConfig.screenScaleX = metrics.heightPixels;
        AppConfig.screenScaleY = metrics.widthPixels;
        Configuration config = getResources().getConfiguration();
        // Tablet means the smallest screen side is at least 600 dp, whatever the orientation.
        AppConfig.isTablet = config.smallestScreenWidthDp >= 600;
        // The orientation is read once at start-up and is not updated on rotation.
        AppConfig.isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        AppConfig.typefaceRegular = Typeface.DEFAULT;
        AppConfig.typefaceBold = Typeface.DEFAULT_BOLD;
        AppConfig.typefaceLight = Typeface.create("sans-serif-light", Typeface.NORMAL);

        // The material lists: the downloaded JSON under files/json, else the shipped assets.
        RemoteConfig.initJsonDir(this);
        RemoteConfig.loadAll();
    }
}
