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

    public enum Param {
        Event_Click, Sticker
    }

    /** Logs event with one parameter, e.g. ("Event_Click", "Sticker", "history"). */
    public static void logEvent(String event, String param, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(param, value);
        getInstance().logEvent(event, bundle);
    }
}
