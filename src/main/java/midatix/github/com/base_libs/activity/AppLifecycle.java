package midatix.github.com.base_libs.activity;

/**
 * Process-wide state of the app's life cycle.
 */
public class AppLifecycle {
    /** Set when the app comes back to the front from a full-screen ad; screens clear it on resume. */
    public static boolean resumedFromAd = false;
}
