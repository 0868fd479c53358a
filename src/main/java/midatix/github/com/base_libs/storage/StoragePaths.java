package midatix.github.com.base_libs.storage;

/**
 * Names of the app's folders on shared storage.
 */
public class StoragePaths {

    /** The app's folder on shared storage: the last part of its package, e.g. "piceditor". */
    public static String getDirName(String packageName) {
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }
}
