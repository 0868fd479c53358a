package midatix.github.com.base_libs.apps;

/**
 * Package ids of the apps that the settings links open first.
 */
public class PackageNames {
    public static final String INSTAGRAM = "com.instagram.android";
    public static final String FACEBOOK = "com.facebook.katana";
}
