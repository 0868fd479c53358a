package midatix.github.com.base_libs.tools.analytics;

import android.os.Bundle;

import com.debug.log.Logger;

/**
 * The app's event log: events with their parameters go to the debug log.
 */
public class Analytics {
    public static String eventName = "gallery";
    private static Analytics instance;

    public static Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Logger.log("Analytics", name + " " + params);
    }
}
