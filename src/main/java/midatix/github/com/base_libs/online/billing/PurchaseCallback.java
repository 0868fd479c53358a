package midatix.github.com.base_libs.online.billing;

import com.android.billingclient.api.Purchase;

/**
 * Told of each purchase that the store completes; isDownloadBillingFlow is true when it comes
 * from a purchase flow that this app started.
 */
public abstract class PurchaseCallback {
    public abstract boolean onPurchase(Purchase purchase, boolean isDownloadBillingFlow);
}
