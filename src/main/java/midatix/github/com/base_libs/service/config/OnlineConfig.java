package midatix.github.com.base_libs.service.config;

import midatix.github.com.base_libs.download.ResourceLoaderBase;

/**
 * Network state seen by the online material pages, and their storage folders.
 */
public class OnlineConfig {
    public static boolean isNetworkAvailable;
    public static boolean isNetworkConnected;

    /** The storage folder for a sub-dir such as "/.online_sticker/", made when missing. */
    public static String getDir(String dir) {
        return ResourceLoaderBase.getStorageDir(dir).getPath();
    }
}
