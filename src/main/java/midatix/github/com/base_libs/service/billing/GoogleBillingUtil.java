package midatix.github.com.base_libs.service.billing;

import android.app.Activity;

import com.debug.log.Logger;

/**
 * The purchase of a single pack. No store is reachable on this machine: billing stays
 * unavailable, and a purchase flow ends without payment (nothing is recorded as bought).
 */
public class GoogleBillingUtil {
    private static boolean available;

    public static boolean isAvailable() {
        return available;
    }

    public static void release() {
        available = false;
    }

    public void initBilling(Activity activity) {
        Logger.log("billing: no store");
    }

    public void purchaseItem(Activity activity, String productName) {
        if (!available) {
            Logger.log("billing: no store, " + productName + " not bought");
        }
    }
}
