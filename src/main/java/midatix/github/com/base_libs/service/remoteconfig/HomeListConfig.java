package midatix.github.com.base_libs.service.remoteconfig;

import midatix.github.com.base_libs.remoteconfig.RemoteConfig;

/**
 * The home grid's material lists.
 */
public class HomeListConfig {

    /** Fills BaseActivity.homeList and the other lists from the JSON files or the assets. */
    public static void load() {
        RemoteConfig.loadAll();
    }
}
