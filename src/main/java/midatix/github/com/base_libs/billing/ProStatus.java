package midatix.github.com.base_libs.billing;

import android.content.Context;

/**
 * Whether the user is pro: set only by a purchase or subscription that billing reports.
 */
public class ProStatus {
    public static boolean subscribed;
    public static boolean purchased;

    public static boolean isPro(Context context) {
        return subscribed || purchased;
    }
}
