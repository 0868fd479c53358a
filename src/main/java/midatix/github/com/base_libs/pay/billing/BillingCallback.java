package midatix.github.com.base_libs.pay.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Listener of a screen that only reads the owned purchases: it starts no purchase flow, so
 * updates need no handling unless a subclass gives it, one purchase at a time, and consumed
 * items.
 */
public class BillingCallback implements PurchasesUpdatedListener {
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (purchases == null) return;
        boolean ok = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
        for (Purchase purchase : purchases) {
            onPurchaseSuccess(purchase, ok && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED);
        }
    }

    public boolean onPurchaseSuccess(Purchase purchase, boolean wasSuccessful) {
        return false;
    }

    public void onConsumeSuccess(String sku, boolean wasPurchased) {
    }
}
