/*
 * Keeps one billing client in a static field and reads owned purchases through BillingQueryHelper.
 * init must run before connect and before any query, since those methods use the client it builds.
 * Purchase updates go to the BillingCallback given when the client was built, and consume results
 * go to the callback from the latest init. getPurchaseState scans the owned subscriptions and
 * one-time items to decide pro status.
 */
package midatix.github.com.base_libs.pay.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

import java.util.List;

import midatix.github.com.base_libs.billing.BillingQueryHelper;
import midatix.github.com.base_libs.billing.PurchaseChecker;

/**
 * Connects to Google Play Billing and reads the owned purchases. With no store the connection
 * never becomes ready, and nothing is owned.
 */
public class BillingHelper {
    private static BillingHelper instance;
    /**
     * Static, so the client outlives any one instance; it is cleared only by endConnection.
     */
    private static BillingClient billingClient;
    /** The one-time items the store sells. */
    public static String[] inAppSkus = {PurchaseChecker.fotoOneTimeSku, PurchaseChecker.collageOneTimeSku, PurchaseChecker.adSku};
    private BillingCallback callback;

    public static BillingHelper getInstance() {
        if (instance == null) {
            instance = new BillingHelper();
        }
        return instance;
    }

    /**
     * A later init replaces only the consume callback; purchase updates keep going to the listener
     * the existing client was built with until endConnection clears it.
     */
    public BillingHelper init(Activity activity, BillingCallback callback) {
        this.callback = callback;
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                    .setListener(callback).enablePendingPurchases().build();
        }
        return this;
    }

    public BillingHelper connect(Activity activity) {
        // Throws if init has not built a client; setup results are not looked at, and isReady
        // tells whether the connection came up.
        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
        return this;
    }

    public static boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    /** The owned subscriptions and one-time items. */
    public List<Purchase> getPurchases(Context context) {
        BillingQueryHelper queryHelper = new BillingQueryHelper(billingClient);
        // The subscriptions come first in the list, followed by the one-time items.
        List<Purchase> purchases = queryHelper.queryPurchases(context.getPackageName(), BillingClient.SkuType.SUBS);
        purchases.addAll(queryHelper.queryPurchases(context.getPackageName(), BillingClient.SkuType.INAPP));
        return purchases;
    }

    public List<Purchase> queryInAppPurchases(Context context) {
        return new BillingQueryHelper(billingClient).queryPurchases(context.getPackageName(), BillingClient.SkuType.INAPP);
    }

    public List<Purchase> querySubsPurchases(Context context) {
        return new BillingQueryHelper(billingClient).queryPurchases(context.getPackageName(), BillingClient.SkuType.SUBS);
    }

    /** Consumes an owned item by its purchase token; the answer goes to the callback given to init. */
    public void consumeAsync(Context context, String purchaseToken) {
        // The answer arrives on the callback from the latest init, if one is set.
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String token) {
                        if (callback != null) {
                            // The callback's first argument receives the purchase token; the
                            // second is true only on an OK response.
                            callback.onConsumeSuccess(token, billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
                        }
                    }
                });
    }

    public static void endConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
            // Cleared so that the next init builds a new client with the callback given then.
            billingClient = null;
        }
    }

    /** Pro when an owned item other than the ad removal is purchased (not pending). */
    public boolean getPurchaseState(Context context) {
        // Returns true at the first completed purchase that is not the ad removal; pending ones
        // and the ad removal alone give false.
        for (Purchase purchase : getPurchases(context)) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && !purchase.getSkus().contains(PurchaseChecker.adSku)) {
                return true;
            }
        }
        return false;
    }
}
