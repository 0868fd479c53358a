package midatix.github.com.base_libs.billing;

import android.content.Context;

import com.android.billingclient.api.Purchase;

import java.util.List;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.Utils.PrefHelper;

/**
 * Owned items by SKU (preferences "purchased_skus"), the one-time purchase's SKUs and the prices
 * that the store gives for it.
 */
public class PurchaseChecker {
    private static final String FILE = "purchased_skus";

    public static String oneTimePrice = "";
    public static String oneTimeOriginalPrice = "";
    public static String collageOneTimeSku = "collagemaker_onetime";
    public static String fotoOneTimeSku = "fotocollage_onetime";
    /** The item that only removes the ads. */
    public static String adSku = "remove_ads";

    /** Marks every item of the purchased ones as owned. */
    public static void record(List<Purchase> purchases, Context context) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                for (String sku : purchase.getSkus()) {
                    PrefHelper.put(context, FILE, sku, true);
                }
            }
        }
    }

    public static boolean hasAdPurchase(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (isAdFreePurchase(purchase)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAdFreePurchase(Purchase purchase) {
        return purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSkus().contains(adSku);
    }

    /** The pro state that purchases give; the debug screen clears it after consuming them. */
    public static void setPurchased(boolean purchased) {
        ProStatus.purchased = purchased;
        ProStatus.save(purchased, AppConfig.applicationContext);
    }

    public static void setSkuPurchased(boolean purchased, Context context, String sku) {
        PrefHelper.put(context, FILE, sku, purchased);
    }

    public static boolean isPurchased(String buyKey) {
        return (boolean) PrefHelper.get(AppConfig.applicationContext, FILE, buyKey, false);
    }
}
