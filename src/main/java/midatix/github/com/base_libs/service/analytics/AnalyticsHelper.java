package midatix.github.com.base_libs.service.analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

import midatix.github.com.base_libs.Utils.AppConfig;

/**
 * The app's analytics log and the names of its events.
 */
public class AnalyticsHelper {
    public static final String EVENT_SIZE_ERROR = "size_error";
    public static final String EVENT_LONGPIC = "longpic";
    /** A tool of the collage editor was used; a save from it. */
    public static final String EVENT_NAME = "edit_click";
    public static final String SAVE_EVENT = "edit_save";
    /** A sticker was put on a theme. */
    public static final String EVENT_THEME = "theme_sticker";

    /** Null before the application has set its context. */
    public static FirebaseAnalytics getAnalytics() {
        if (AppConfig.applicationContext == null) {
            return null;
        }
        return FirebaseAnalytics.getInstance(AppConfig.applicationContext);
    }
}
