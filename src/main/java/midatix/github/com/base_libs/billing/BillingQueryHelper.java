package midatix.github.com.base_libs.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Blocking query of the owned items of one type (BillingClient.SkuType) through a connected
 * billing client; empty when the client isn't connected or the store answers an error.
 */
public class BillingQueryHelper {
    private final BillingClient billingClient;

    public BillingQueryHelper(BillingClient billingClient) {
        this.billingClient = billingClient;
    }

    public List<Purchase> queryPurchases(String packageName, String skuType) {
        List<Purchase> owned = new ArrayList<>();
        if (billingClient == null || !billingClient.isReady()) {
            return owned;
        }
        Purchase.PurchasesResult result = billingClient.queryPurchases(skuType);
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && result.getPurchasesList() != null) {
            for (Purchase purchase : result.getPurchasesList()) {
                if (packageName.equals(purchase.getPackageName())) {
                    owned.add(purchase);
                }
            }
        }
        return owned;
    }
}
