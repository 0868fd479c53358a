package midatix.github.com.base_libs.billing;

import android.text.TextUtils;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;

/**
 * Items bought on their own, by buy key, in the "purchase" preferences that billing writes.
 */
public class PurchaseChecker {

    public static boolean isPurchased(String buyKey) {
        if (TextUtils.isEmpty(buyKey)) return false;
        return (boolean) PrefHelper.get(AppConfig.applicationContext, "purchase", buyKey, false);
    }
}
