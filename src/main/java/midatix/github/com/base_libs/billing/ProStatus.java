package midatix.github.com.base_libs.billing;

import android.content.Context;

import com.android.billingclient.api.Purchase;

import midatix.github.com.base_libs.Utils.PrefHelper;

/**
 * The pro state: set only from purchases that the store reports (or a purchase flow delivers),
 * kept in the preferences "pro_status". Also the year-subscription prices that the store gives.
 */
public class ProStatus {
    private static final String FILE = "pro_status";
    private static final String KEY = "is_pro";

    public static String yearPrice = "";
    public static String yearOriginalPrice = "";
    /** Set by screens on a purchase result; the pro state itself is the saved one. */
    public static boolean subscribed;
    public static boolean purchased;

    public static boolean isPro(Context context) {
        return (boolean) PrefHelper.get(context, FILE, KEY, false);
    }

    public static boolean isPremium(Context context) {
        return isPro(context);
    }

    public static boolean isProPurchased(Context context) {
        return isPro(context);
    }

    public static boolean isProUser(Context context) {
        return isPro(context);
    }

    public static boolean isPurchased(Context context) {
        return isPro(context);
    }

    /** Saves the state that the store's owned purchases give. */
    public static void save(boolean pro, Context context) {
        PrefHelper.put(context, FILE, KEY, pro);
    }

    /** A completed purchase: the user is pro, and its items are owned. */
    public static void recordPurchase(Purchase purchase, Context context) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            save(true, context);
            PurchaseChecker.record(java.util.Collections.singletonList(purchase), context);
        }
    }
}
