/*
 * Holds process-wide mutable state and helpers for a family of photo and collage apps built on
 * this library. Static fields cache the app name, screen metrics, flags and string constants, and
 * other classes read and write them directly. Static methods use that state to launch activities
 * by class name, build feedback mails, test colours and text, and read or write text files.
 * Several methods need fields filled first: appName for the purchase and feedback routes, density
 * for the dp conversions, screenWidth for the screen-size checks, and applicationContext for the
 * file directory, narrow-screen and promo checks.
 */
package midatix.github.com.base_libs.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.debug.log.Logger;
import com.particles.core.ParticleBuilder;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Random;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.Utils.display.DensityUtil;
import midatix.github.com.base_libs.imageloader.VisibleImageLoader;
import midatix.github.com.base_libs.remoteconfig.RemoteKeys;
import unnamed.JFileUtl;

public class AppConfig {
    public static Context appContext = null;
    public static String appName;
    public static String appVersionName;
    /**
     * Pixels per dp, used by both dp conversions; while it is still 0 they return 0. Example: 16
     * dp at density 2.75 gives (int)44.0 = 44.
     */
    public static float density;
    /**
     * Stays 0 until something sets it; isSmallScreen and scaleByScreenWidth read it directly, so
     * before then they return true and 0.
     */
    public static int screenWidth = 0;
    public static float screenScaleX;
    public static float screenScaleY;
    public static float screenScaleZ;
    public static float scaleX = 1.0f;
    public static float scaleY = 1.0f;
    public static float scaleFactor;
    public static float baseScale;
    public static String fotoCollageName = "FotoCollage";
    public static String collageMakerName = "CollageMaker";
    public static String inSquareName = "InSquare" ;
    public static String photoEditorName = "PhotoEditor";
    public static String squareQuickName = "SquareQuick";

    public static Bitmap previewBitmap;
    /**
     * Whether is in diy editing mode
     */
    public static boolean isDiyEditing = false;

    /**
     * thumbnail bitmap
     */
    public static Bitmap thumbBitmap;
    public static Bitmap cachedBitmap;

    public static int textSizeLarge = 13;
    public static int textSizeSmall = 10;
    public static int textSizeMedium = 13;
    /**
     * A comma-separated id list with no spaces, so a reader that splits on commas gets whole ids.
     */
    public static String hiddenToolIds = "23,24,26,27,31,32,33,34,35,38,40,41,42,43,44,193,195,196,198,203,206,207,214,216,434,435,436,437,438,439,440,441,442,25";
    public static String tempSaveDir = "/temp_save/";
    public static String saveKeyName = "save";
    public static String savePathKey = "savepath";
    public static boolean isCollageMode;
    public static boolean isPremium;
    public static boolean isFirstLaunch;
    public static boolean isRated;
    public static boolean isShowAd;

    public static String currentPhotoPath;
    /** The collage editor was started again over a kept one (cleared on a fresh start). */
    public static boolean isRestarted;
    /** The editor holds more than one photo. */
    public static boolean multiPhotoMode;
    public static boolean isDebug;

    public static boolean canShowInterstitial = true;//是否可以显示插屏
    public static boolean canClick = true ;
    public static Typeface typefaceBold;
    public static boolean isLandscape;
    public static boolean isTablet;

    public static String assetUrlPrefix = "file:///android_asset/";

    public static String defaultThemeName = "default";
    public static String defaultLanguage = "default";
    public static String adjustPicName = "fotocollagepic_adjust.jpg";
    public static String onePicCacheName = "onpic_cacheone";

    public static int selectedMode;
    public static int thumbnailSize = 250;
    public static int maxImageSide = 2048;
    /**
     * Computed once at class initialisation: (int)(2048 * 0.5f) = 1024, and seventyPercentSize =
     * (int)1433.6 = 1433. Later writes to maxImageSide do not update these fields, fullSize or
     * halfSizeAlias.
     */
    public static int halfSize = (int) (maxImageSide * 0.5f);
    public static int seventyPercentSize = (int) (maxImageSide * 0.7f);

    public static int fullSize = maxImageSide;
    public static int halfSizeAlias = halfSize;

    public static String mixMode = "mix";
    public static String maxMode = "max";
    public static String autoMode = "auto";
    public static int maxPreviewSize = 1024;
    public static int maxExportSize = 2048;

    public static int selectedIndex;
    public static boolean isExporting = false;
    public static boolean isPaused = false;
    public static boolean isLocked = false;

    public static String filterTag = "add_filter";
    public static String overlayTag = "add_overlay";
    public static String textStickerTag = "add_textsticker";
    public static String snapTextTag = "ADD_snap_text";
    public static String stickerTag = "add_sticker";
    public static String blurTag = "add_blur";
    public static String mirrorTag = "add_mirror";
    public static String paintTag = "add_paint";

    /**
     * diy sticker directory
     */
    public static String diyStickerDir = "/.diysticker";
    /**
     * small diy sticker directory
     */
    public static String diyStickerSmallDir = "/.diysticker_small";

    /**
     * Key strings for intent extras or stored state; startGalleryActivity writes the same literal
     * as isCollageKey, so a change here must be matched there.
     */
    public static String isCollageKey = "iscollage?";
    public static String isDiyKey = "isdiy?";
    public static String isOnePicKey = "isOnepic?";
    public static String isLongPicKey = "islongpic?";
    public static String isMultiPicKey = "isMultipic?";
    public static String isOnePicNewKey = "isOnepicNew?";
    public static String homeStartKey = "homeStart";
    public static boolean isHomeStarted;
    public static boolean isCollageCreated;

    public static int maxImageSide() {
        return maxImageSide;
    }

    /**
     * application context
     */
    public static Context applicationContext;

    /**
     * Needs applicationContext to be set first, because the call dereferences it and fails while
     * it is null.
     */
    public static File getFilesDirectory() {
        return applicationContext.getFilesDir();
    }


    /**
     * Helper instance
     */
    private static Helper helperInstance;

    /**
     * Replaces the current instance so the next getHelper call returns this fresh one; any caller
     * already holding the old one keeps it.
     */
    public static void resetHelper() {
        helperInstance = new Helper();
    }

    /**
     * get Helper singleton
     */
    public static Helper getHelper() {
        // Created lazily on first use and reused on every later call.
        if (helperInstance == null) {
            helperInstance = new Helper();
        }
        return helperInstance;
    }

    public static boolean isInitialized = false;

    public static boolean isActivityDead(Activity mActivity) {
        // Short-circuits: a null activity returns true before any call on it. isDestroyed, added
        // in API 17, is only asked on 17 or later, so on older versions isFinishing alone decides.
        return (mActivity == null
                || mActivity.isFinishing()
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed());
    }


    public static int jpegQuality = 90;

    public static int gridSpacing = (int) (16);
    public static int borderWidth = 12;

    public static int requestCodeGallery = 5511;
    public static int requestCodeSub = 5510;

    //dp转px
    public static int dpToPxWithContext(Context context, float dp){
        return (int) (dp * density);
    }

    public static int dpToPx(float dp){
        // Truncates toward zero: 1.5 dp at density 3 is 4.5, returned as 4.
        return (int) (dp * density);
    }

    public static void openBuyPro(Activity activity){
        // Ignores taps within 500 ms of the last accepted one, so a double tap opens one purchase
        // screen.
        if (!tryLockClick()){
            return ;
        }
        // appName must be set, or equals throws. Only the first two names can switch to the
        // holiday screen, and only while isHolidayPromo is true. An unmatched name starts nothing
        // but still applies the transition below.
        if (appName.equals(fotoCollageName)){   //fotocollage
            if (AppConfig.isHolidayPromo()) {
                /** 进节日购买界面 **/
                AppConfig.startSubActivity(activity, "com.example.module_sub.BuyProHolidayActivity");
            } else {
                AppConfig.startSubActivity(activity, "com.dalvanix.piccollagemaker.BuyProActivity");
            }
        } else if (appName.equals(collageMakerName)) {
            if (AppConfig.isHolidayPromo()) {
                /** 进节日购买界面 **/
                AppConfig.startSubActivity(activity, "com.example.module_sub.BuyProHolidayActivity");
            } else {
                AppConfig.startSubActivity(activity, "xyz.youworkshop.collagemaker.SubActivity");
            }
        } else if (appName.equals(inSquareName)){
            AppConfig.startSubActivity(activity
                    , "com.dalvanix.quicksquarenew.SubActivity2");
        } else if (appName.equals(photoEditorName)){
            AppConfig.startSubActivity(activity,
                    "piccollage.collagemaker.photoeditor.activity.SubActivity2");
        } else if (appName.equals(squareQuickName)){
            AppConfig.startSubActivity(activity
                    , "nocrop.photoeditor.squarequick.BuyProLiteActivity");
        }
        // Called right after the start request so the new screen enters from the bottom; it runs
        // even when no activity was started.
        activity.overridePendingTransition(R.anim.animation_enter_bottom_to_top,
                R.anim.activity_gradient_hide);
    }

    /**
     * 采用反射的方式启动
     */
    private static void startSubActivity(Activity activity, String className) {
        try {
            // Resolving the class by name lets this library open screens from app modules it does
            // not compile against; a missing class is printed and nothing starts.
            Class<?> clz = Class.forName(className);
            // The result comes back to the caller's onActivityResult under requestCodeSub, 5510.
            activity.startActivityForResult(new Intent(activity, clz), AppConfig.requestCodeSub);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过类名获取 class，找不到时返回 null
     */
    public static Class<?> getClassByName(String className) {
        try {
            // Returns null instead of throwing when the class is absent, so callers must check for
            // null.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    static public <T> T fromJson2(String strJson,Type type) {
        // Taking a Type rather than a Class lets callers parse generic shapes, such as a list type
        // built with a Gson TypeToken; a new Gson is built on each call.
        Gson gson = new Gson();
        return gson.fromJson(strJson, type);
    }

    public static void startShopActivity(Context context, int status){
        try {
            // 采用反射的方式启动
            Class clazz = Class.forName("com.example.module_shop.shop.activity.ShopActivity");
            Intent intent = new Intent(context, clazz);
            // The cast below requires context to be an Activity; only ClassNotFoundException is
            // caught, so another context type throws ClassCastException.
            intent.putExtra("isFinish",true);
            intent.putExtra("status",status);
            ((Activity) context).startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void startGalleryActivity(Context context){
        try {
            // 采用反射的方式启动
            Class clazz = Class.forName("com.example.module_gallery.GalleryActivity");
            Intent intent = new Intent(context, clazz);
            // Same literal as isCollageKey; context must also be an Activity for the cast below.
            intent.putExtra("iscollage?", true);
            ((Activity) context).startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图片，view 仍可见时重新加载
     */
    public static void loadImageWhenVisible(final View view, final ImageView imageView, final int resId) {
        // The first callback does nothing. Whenever the loader runs the second one while view is
        // non-null and VISIBLE, the same load starts again, so repeated callbacks keep reloading
        // until the view is hidden.
        VisibleImageLoader.loadImage(resId, imageView, new Runnable() {
            @Override
            public void run() {
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (view != null && view.getVisibility() == View.VISIBLE) {//re-start the image loading
                    AppConfig.loadImageWhenVisible(view, imageView, resId);
                }
            }
        });
    }


    public static boolean isSubtitleRandomColor = true;


    public static boolean tryLockClick() {
        // canClick is shared by all callers, so one accepted tap blocks every guarded action for
        // 500 ms until the posted runnable re-opens it. new Handler() binds to the calling
        // thread's Looper, so this must run on a thread that has one, normally the main thread.
        if (canClick) {
            canClick = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canClick = true;
                }
            }, 500);
            return true;
        } else {
            return false;
        }
    }

    public static boolean isDarkColor(int pix) {
        int redValue = Color.red(pix);
        int greenValue = Color.green(pix);
        int blueValue = Color.blue(pix);
        // Weighted brightness of the RGB channels, with alpha ignored. White (255,255,255) gives
        // about 252.7, so not dark; mid grey (128,128,128) gives about 126.8, which is below 192,
        // so dark.
        double luminanceValue = 0.299 * redValue + 0.578 * greenValue + 0.114 * blueValue;
        if (luminanceValue >= 192) { //白色
            return false;
        } else {
            return true;
        }
    }

    /**
     * 通过字符串里的内容启动到对应ＣＬＡＳＳ
     *
     * @param context　当前页面的contex
     * @param cl 传进来的参数
     */
    public static void startActivityByName(Context context, String cl) {

        // If the class loads, it is set directly; otherwise the same string is used as a class
        // name inside the context's own package, and startActivity throws
        // ActivityNotFoundException if no such activity is declared.
        Intent intent = new Intent();
        try {
            // 将字符串 转化为具体类名的class
            intent.setClass(context, Class.forName(cl));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            intent.setClassName(context, cl);
        }
        context.startActivity(intent);
    }

    public static boolean firstAdd;


    public static boolean isNarrowScreen() {
        // Compares the width DensityUtil reports against 720, so 720 or less counts as narrow;
        // needs applicationContext set.
        int width = DensityUtil.getScreenWidth(applicationContext);
        if (width <= 720) {
            return true;
        } else {
            return false;
        }
    }

    public static Typeface typefaceRegular;
    public static Typeface typefaceLight;


    public static boolean isDoubleByteText(String text) {

        try {
            if (TextUtils.isEmpty(text)){
                return false;
            }
            // Shift-JIS encodes ASCII in one byte and full-width characters in two, so this is
            // true only when every character takes two bytes. "ab" gives 2 < 4, false; two
            // full-width kana give 4 >= 4, true; one of each gives 3 < 4, false. Null or empty
            // text returns false before encoding.
            return text.getBytes("shift-jis").length >= text.length() * 2;
        } catch (UnsupportedEncodingException e) {
            //do nothing
        }
        return false;
    }

    /**
     * 在活动时间段内返回true
     */
    public static boolean isHolidayPromo() {
        // Both bounds come from the remote_config preferences and default to 0, so before remote
        // values are stored the window is (0, 0) and the result is false. Both bounds are
        // exclusive and are compared with System.currentTimeMillis, so they are epoch
        // milliseconds.
        long startTime = (long) PrefHelper.get(applicationContext,"remote_config", RemoteKeys.startTimeKey, 0L);
        long endTime = (long) PrefHelper.get(applicationContext,"remote_config", RemoteKeys.endTimeKey,  0L);
        long currentTiem = System.currentTimeMillis();
        Logger.log("起始时间 " + startTime);
        Logger.log("结束时间 " + endTime);
        Logger.log("当前时间 " + currentTiem);
        if (currentTiem > startTime && currentTiem < endTime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 如果是小屏幕
     */
    public static boolean isSmallScreen(){
        // Reads the cached screenWidth instead of querying the display, so it returns true while
        // the field is still 0.
        if (screenWidth <= 1280){
            return true ;
        } else {
            return false ;
        }

    }
    public static int scaleByScreenWidth(float scale) {
        // Truncated pixel count: screenWidth 1080 and scale 0.25 give 270.
        return (int) (screenWidth * scale);
    }

    public static boolean isFeatureEnabled(){
        return true;
    }

    public static void sendFeedbackViaGmail(Activity activity, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");

        // 查询可以处理这个 Intent 的应用
        PackageManager pm = activity.getPackageManager();
        // Lists only activities that accept ACTION_SEND with text/html; the loop keeps the first
        // one from package com.google.android.gm that has a non-empty name.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
        String componentName = null;

        // 查找 Gmail 应用的组件名
        for (ResolveInfo resolveInfo : resInfo) {
            if (resolveInfo.activityInfo.packageName.equals("com.google.android.gm")) {
                componentName = resolveInfo.activityInfo.name;
                if (componentName != null && !componentName.isEmpty()) {
                    break;
                }
            }
        }

        // 如果没有找到组件名，改用 sendFeedbackViaChooser
        if (componentName == null) {
            // Without such an app, the mail goes through the system chooser instead, with the same
            // recipient, subject and attachment rules.
            sendFeedbackViaChooser(activity, content);
            return;
        }

        intent.setClassName("com.google.android.gm", componentName);
        String[] address;
        String filepath;
        // appName must be set; squareQuickName gets one recipient and every other name gets the
        // other.
        if(appName.equals(AppConfig.squareQuickName)){
            address = new String[] {"contact-b@mail.example"};
        } else {
            address = new String[] {"contact-a@mail.example"};
        }
        // Attachment name kept when appName matches none of the five names below; in that case no
        // subject is set.
        filepath = "crash_default.log";
        intent.putExtra(Intent.EXTRA_EMAIL, address);

        if(appName.equals(collageMakerName)){
            // appVersionName is appended directly after the app label, with no separator.
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback to " + "CollageMaker" + appVersionName);
            filepath = "crash_yc.log";
        } else if (appName.equals(fotoCollageName)){
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback to " + "FotoCollage" + appVersionName);
            filepath = "crash.log";
        } else if (appName.equals(inSquareName)){
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback to " + "InSquare" + appVersionName);
            filepath = "crash_in.log";
        } else if (appName.equals(photoEditorName)){
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback to " + "PhotoEditor" + appVersionName);
            filepath = "crash_pe.log";
        } else if (appName.equals(squareQuickName)){
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback to " + "SquareQuickLite" + appVersionName);
            filepath = "crash_sql.log";
        }
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra(Intent.EXTRA_TEXT, content);
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, "feedback and suggestion");
        }
        // The log sits in a .log folder under the picture path plus Helper's folder name.
        // getUriForFile uses the package name as the authority, so a FileProvider declared with
        // that authority must cover this path, or it throws IllegalArgumentException.
        File file = new File(JFileUtl.getPictureString() + Helper.getFolderName() + ".log/" + filepath);
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(intent);
    }

    public static void sendFeedbackViaChooser(Activity activity, String content) {
        try {
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("application/octet-stream");
            String[] address;
            if(appName.equals(AppConfig.squareQuickName)){
                address = new String[] {"contact-b@mail.example"};
            } else {
                address = new String[] {"contact-a@mail.example"};
            }
            String[] cc = {};
            email.putExtra(Intent.EXTRA_EMAIL, address);
            email.putExtra(Intent.EXTRA_CC, cc);
            String filepath;
            filepath = "crash_default.log";
            email.putExtra(Intent.EXTRA_EMAIL, address);

            if(appName.equals(collageMakerName)){
                email.putExtra(Intent.EXTRA_SUBJECT, "Feedback to " + "CollageMaker" + appVersionName);
                filepath = "crash_yc.log";
            } else if (appName.equals(fotoCollageName)){
                email.putExtra(Intent.EXTRA_SUBJECT, "Feedback to " + "FotoCollage" + appVersionName);
                filepath = "crash.log";
            } else if (appName.equals(inSquareName)){
                email.putExtra(Intent.EXTRA_SUBJECT, "Feedback to " + "InSquare" + appVersionName);
                filepath = "crash_in.log";
            } else if (appName.equals(photoEditorName)){
                email.putExtra(Intent.EXTRA_SUBJECT, "Feedback to " + "PhotoEditor" + appVersionName);
                filepath = "crash_pe.log";
            } else if (appName.equals(squareQuickName)){
                email.putExtra(Intent.EXTRA_SUBJECT, "Feedback to " + "SquareQuickLite" + appVersionName);
                filepath = "crash_sql.log";
            }
            if (!TextUtils.isEmpty(content)) {
                email.putExtra(Intent.EXTRA_TEXT, content);
            } else {
                email.putExtra(Intent.EXTRA_TEXT, "feedback and suggestion");
            }
            File file = new File(JFileUtl.getPictureString() + Helper.getFolderName() + ".log/" + filepath);
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), file);
            email.putExtra(Intent.EXTRA_STREAM, uri);
            // Any exception in this block, including a failed URI lookup, is caught and printed,
            // so the call returns without opening anything.
            activity.startActivity(Intent.createChooser(email, "Choose Email Client"));
            Logger.log();
        } catch (Exception c) {
            c.printStackTrace();
        }
    }


    /**
     * read string from file
     */
    static public String readTextFile(String filepath) {
        // Returns "" when the file is missing or unreadable. Otherwise each line is followed by a
        // newline, so a non-empty result always ends with one even if the file did not. Bytes are
        // decoded with the platform default charset.
        String ret = "";
        try (InputStream inputStream = new FileInputStream(filepath)) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = "";
            while ((receiveString = bufferedReader.readLine()) != null) {
                ret += receiveString + "\n";
            }
            inputStream.close();
        } catch (FileNotFoundException e) {
            Logger.log("TestFile", "The File doesn't not exist.");
        } catch (IOException e) {
            Logger.log("TestFile", e.getMessage());
        }
        return ret;
    }

    /**
     * start particle effect
     */
    static public void startParticleEffect(Activity activity) {
        int[] particleDrawables = new int[]{R.drawable.particle1, R.drawable.particle2, R.drawable.particle3, R.drawable.particle4,
                R.drawable.particle5, R.drawable.particle6, R.drawable.particle7, R.drawable.particle8, R.drawable.particle9, R.drawable.particle10};
        int phoneWidth = DensityUtil.getScreenWidth(activity);
        int phoneHeight = DensityUtil.getScreenHeight(activity);
        // 100 / 10 / 2 = 5 particles per emitter; with three emitters per drawable that is 30
        // emitters and 150 particles in all.
        int particleCount = 100 / particleDrawables.length / 2;
        int startX;
        int startY;
        long duration = 4000l;

        for (int particle : particleDrawables) {
            startX = phoneWidth + 100;
            // Reset on every pass, because the third emitter moves startY to -500 and that value
            // would otherwise carry into the next drawable's first two emitters.
            startY = phoneHeight / 3;
            // Three emitters per drawable: one right of the screen with angles 190 to 260, one
            // left of it with 280 to 350, and one above it with 45 to 135. Each gets a random
            // rotation from 0 to 359.
            new ParticleBuilder(activity, particleCount, particle, duration)
                    .setSpeedAndAngle(0.12f, 0.4f, 190, 260)
                    .setRotation(new Random().nextInt(360))
                    .setAcceleration(0.0003f, 90)
                    .emitFrom(startX, startY, particleDrawables.length, 4000);
            startX = -100;
            new ParticleBuilder(activity, particleCount, particle, duration)
                    .setSpeedAndAngle(0.12f, 0.4f, 280, 350)
                    .setRotation(new Random().nextInt(360))
                    .setAcceleration(0.0003f, 90)
                    .emitFrom(startX, startY, particleDrawables.length, 4000);
            startX = phoneWidth / 2;
            startY = -500;
            new ParticleBuilder(activity, particleCount, particle, duration)
                    .setSpeedAndAngle(0.12f, 0.4f, 45, 135)
                    .setRotation(new Random().nextInt(360))
                    .setAcceleration(0.0003f, 90)
                    .emitFrom(startX, startY, particleDrawables.length, 4000);
        }
    }

    static public void writeTextFile(String path, String text) {
        try {
            File file = new File(path);
            // createNewFile leaves an existing file in place, and the stream below then truncates
            // and overwrites it. A missing parent directory or null text throws, and the exception
            // is only logged.
            file.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(text.getBytes());
            }
        } catch (Exception e) {
            Logger.log("11  " + e.getMessage());
            e.printStackTrace();
        }
    }


}
