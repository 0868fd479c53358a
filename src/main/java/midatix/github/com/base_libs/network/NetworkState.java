package midatix.github.com.base_libs.network;

/**
 * Network state read by the config loader: offline, downloaded lists are not used.
 */
public class NetworkState {
    public static boolean isOffline;
}
