package midatix.github.com.base_libs.network;

import java.util.HashMap;
import java.util.Map;

/**
 * Network state read by the config loader: offline, downloaded lists are not used. Also the ad
 * settings that remote config serves (app key, ad unit ids by name); none is served here, so each
 * reads as empty, and in test mode the test ids are used instead.
 */
public class NetworkState {
    public static boolean isOffline;
    public static boolean isTest;
    public static String testRewardId = "test-rewarded";
    public static String testInterstitialId = "test-interstitial";

    private static NetworkState instance;
    private final Map<String, String> values = new HashMap<>();

    public static NetworkState getInstance() {
        if (instance == null) {
            instance = new NetworkState();
        }
        return instance;
    }

    /** The served value of key, or "" when none is served. */
    public String getValue(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
