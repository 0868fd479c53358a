package midatix.github.com.base_libs.network;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;

/**
 * Network state read by the config loader (offline: downloaded lists are not used) and the
 * remote config values the ad slots read their ids from, kept in the "remote_config" preferences.
 * An unset value is "".
 */
public class NetworkState {
    public static boolean isOffline;
    /** Test ads: the rewarded screen then uses the test ids below. */
    public static boolean isTest;
    public static String testRewardId = "ca-app-pub-0000000000000000/0000000000";
    public static String testInterstitialId = "ca-app-pub-0000000000000000/0000000000";
    /** Placement ids get the test prefix while set. */
    public static boolean prefixEnabled;

    private static NetworkState instance;

    public static NetworkState getInstance() {
        if (instance == null) {
            instance = new NetworkState();
        }
        return instance;
    }

    public String getValue(String key) {
        if (AppConfig.applicationContext == null) return "";
        return (String) PrefHelper.get(AppConfig.applicationContext, "remote_config", key, "");
    }

    public String getString(String key) {
        return getValue(key);
    }
}
