package midatix.github.com.base_libs.analytics.event;

import android.os.Bundle;

import midatix.github.com.base_libs.tools.analytics.Analytics;

/**
 * Usage statistics: an event in a category, with one key and its value, goes to the app's event
 * log.
 */
public class EventStats {

    public enum EventKey {
        Event_Click,
        Pattern_Layout,
        Scale,
        DiyCollage,
        OnePicCollage,
        Collage
    }

    public static void logEvent(String category, String key, String value) {
        Bundle params = new Bundle();
        params.putString(key, value);
        Analytics.getInstance().logEvent(category, params);
    }
}
