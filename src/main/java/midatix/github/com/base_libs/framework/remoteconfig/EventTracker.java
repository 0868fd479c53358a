package midatix.github.com.base_libs.framework.remoteconfig;

import midatix.github.com.base_libs.Utils.AppConfig;

/**
 * Analytics events, handed to the app's event sink.
 */
public class EventTracker {

    public enum Category {
        Event_Click, Home
    }

    public static void logEvent(String category, String action, String label) {
        AppConfig.getHelper().logEvent(category + " - " + action + " - " + label);
    }
}
