package midatix.github.com.base_libs.intent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import midatix.github.com.base_libs.apps.AppInfo;

/**
 * Intents for opening an application's store page.
 */

public class AppIntents {
    public static String tag = "AppIntent";

    /**
     * Create an Intent that can be used to start a new market place viewer for the specified
     * application.  Details view by default.
     */
    public static Intent createMarketIntent(String applicationId)
    {
        final String url = "market://details?id=" + applicationId;
        final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
        intent.setPackage(AppInfo.marketPackage);
        return intent;
    }

    /**
     * Any app may handle this URI. NEW_TASK lets it start from a context that is not an activity.
     */
    public static Intent createMarketIntentAnyApp(String applicationId)
    {
        final String url = "market://details?id=" + applicationId;
        final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Browser fallback, with NEW_TASK for the same reason.
     */
    public static Intent createWebIntent(String applicationId)
    {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + applicationId);
        Intent viewIntent = new Intent(Intent.ACTION_VIEW,uri);
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return viewIntent;
    }



    /**
     * Check if a specific package is installed on the current device.
     */
    public static Boolean isPackageInstalled(Context ctx, String packageName)
    {
        if (packageName == null)
            return false;

        // Get packageinfo for target application
        PackageInfo packageInfo = null;
        Boolean result = false;
        try
        {
            packageInfo = ctx.getPackageManager().getPackageInfo(packageName, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        // Check result
        if ((packageInfo != null))
            result = true;
        return result;
    }

    /**
     * Opens up the Android Market or similar application on the current device
     */
    public static void openAppPage(final Context ctx, String applicationId) {
        try {

            if(!isPackageInstalled(ctx,AppInfo.marketPackage))
            {
                ctx.startActivity(AppIntents.createMarketIntentAnyApp(applicationId));
            } else {
                ctx.startActivity(AppIntents.createMarketIntent(applicationId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            try {
                ctx.startActivity(AppIntents.createWebIntent(applicationId));
            } catch (Throwable e2) {
            }

        }
        catch (Throwable e)
        {
            try {
                ctx.startActivity(AppIntents.createWebIntent(applicationId));
            } catch (Throwable e2) {
            }
        }
    }
}
