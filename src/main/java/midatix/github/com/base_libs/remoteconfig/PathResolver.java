package midatix.github.com.base_libs.remoteconfig;

import android.content.Context;
import android.text.TextUtils;

import midatix.github.com.base_libs.Utils.AppConfig;

/**
 * Remembers the address each storage key resolved to, in the "path_resolver" preferences, so an
 * image is looked up online only once.
 */
public class PathResolver {
    private static PathResolver instance;

    public static PathResolver getInstance() {
        if (instance == null) {
            instance = new PathResolver();
        }
        return instance;
    }

    private android.content.SharedPreferences prefs() {
        return AppConfig.applicationContext.getSharedPreferences("path_resolver", Context.MODE_PRIVATE);
    }

    /** The stored address of the key, or null. */
    public String resolve(String key) {
        if (TextUtils.isEmpty(key)) return null;
        return prefs().getString(key, null);
    }

    public boolean isCached(String key) {
        return !TextUtils.isEmpty(resolve(key));
    }

    public void put(String key, String uri) {
        if (TextUtils.isEmpty(key)) return;
        prefs().edit().putString(key, uri).apply();
    }

    public void remove(String key) {
        if (TextUtils.isEmpty(key)) return;
        prefs().edit().remove(key).apply();
    }
}
