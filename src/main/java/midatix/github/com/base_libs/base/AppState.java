package midatix.github.com.base_libs.base;

/**
 * Process-wide state of the app's return from the background.
 */
public class AppState {
    /** The app is started and its first screen is up. */
    public static boolean resumeReady;
    /** The current resume is a return from the background. */
    public static boolean resumeFromPause;
}
