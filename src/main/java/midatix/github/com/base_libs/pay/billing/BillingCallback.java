package midatix.github.com.base_libs.pay.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Listener of a screen that only reads the owned purchases: it starts no purchase flow, so
 * updates need no handling unless a subclass gives it.
 */
public class BillingCallback implements PurchasesUpdatedListener {
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    }
}
