/*
 * Connects one shared billing client and, once the store reports OK, loads the prices of two
 * products and records the items already owned. The subscription and one-time SKUs are picked by
 * comparing the app name with the collage maker's name. The prices go into shared price fields and
 * a SKU map, and subscribe and purchaseOneTime read that map to start a purchase. The store's
 * answers to those flows come back through onPurchasesUpdated, which acknowledges each completed
 * purchase and passes it to the PurchaseCallback.
 */
package midatix.github.com.base_libs.online.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import midatix.github.com.base_libs.Utils.AppConfig;
import midatix.github.com.base_libs.billing.BillingQueryHelper;
import midatix.github.com.base_libs.billing.ProStatus;
import midatix.github.com.base_libs.billing.PurchaseChecker;
import midatix.github.com.base_libs.billing.PurchaseQueryTask;

/**
 * Google Play Billing for the pro screens: once connected it loads the prices of the year
 * subscription and the one-time purchase, records the items already owned, and runs the purchase
 * flows. Completed purchases reach the PurchaseCallback. With no store it never connects: no
 * prices, and a purchase ends without payment.
 */
public class BillingHelper implements PurchasesUpdatedListener {
    /**
     * One instance serves the whole process, so the client, SKU map and callback are shared by
     * every screen that uses it.
     */
    private static BillingHelper instance;
    private BillingClient billingClient;
    private PurchaseCallback purchaseCallback;
    /**
     * Filled by SKU from the price queries and read by launchBillingFlow; until a SKU is in it,
     * buying that SKU does nothing.
     */
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();

    public static BillingHelper getInstance() {
        if (instance == null) {
            instance = new BillingHelper();
        }
        return instance;
    }

    public BillingHelper setPurchaseListener(Activity activity, PurchaseCallback callback) {
        this.purchaseCallback = callback;
        return this;
    }

    public BillingHelper init(Activity activity) {
        final Context context = activity.getApplicationContext();
        if (billingClient == null) {
            // The client is built once, with this object as the listener, so the results of every
            // purchase flow reach onPurchasesUpdated.
            billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        }
        // A ready client skips the setup; if the service has disconnected, the next init starts
        // the connection again.
        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Any setup result other than OK leaves prices and owned items unloaded.
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        return;
                    }
                    boolean collageMaker = AppConfig.appName.equals(AppConfig.collageMakerName);
                    // For example, when the app name equals collageMakerName, the festival year
                    // subscription is queried; otherwise the one-year one is.
                    querySkuDetails(BillingClient.SkuType.SUBS, collageMaker
                            ? "collagemaker_subscribe_festival_year" : "fotocollage_subscribe_oneyear");
                    querySkuDetails(BillingClient.SkuType.INAPP, collageMaker
                            ? PurchaseChecker.collageOneTimeSku : PurchaseChecker.fotoOneTimeSku);
                    // Both product types are looked up, so an owned subscription and an owned
                    // one-time item are each recorded.
                    queryOwned(context, BillingClient.SkuType.SUBS);
                    queryOwned(context, BillingClient.SkuType.INAPP);
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
        return this;
    }

    private void querySkuDetails(final String skuType, String sku) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(skuType).setSkusList(Collections.singletonList(sku)).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // On a failed query the price fields keep their earlier values.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
                    return;
                }
                for (SkuDetails details : list) {
                    skuDetails.put(details.getSku(), details);
                    // The query type, not the SKU, decides which price fields change; the original
                    // price is stored next to the current one.
                    if (BillingClient.SkuType.SUBS.equals(skuType)) {
                        ProStatus.yearPrice = details.getPrice();
                        ProStatus.yearOriginalPrice = details.getOriginalPrice();
                    } else {
                        PurchaseChecker.oneTimePrice = details.getPrice();
                        PurchaseChecker.oneTimeOriginalPrice = details.getOriginalPrice();
                    }
                }
            }
        });
    }

    /** Items bought before (another install, another device) count again. */
    private void queryOwned(final Context context, String skuType) {
        new PurchaseQueryTask(new BillingQueryHelper(billingClient), context.getPackageName(), skuType,
                new PurchaseQueryTask.ResultListener() {
                    @Override
                    public void onResult(List<Purchase> purchases) {
                        for (Purchase purchase : purchases) {
                            // The ad-removal item is skipped, so owning it alone records no pro
                            // purchase.
                            if (!purchase.getSkus().contains(PurchaseChecker.adSku)) {
                                ProStatus.recordPurchase(purchase, context);
                            }
                        }
                    }
                }).execute();
    }

    /**
     * Subscribing and buying once take the same path; the SKU passed in decides what is bought.
     */
    public void subscribe(Activity activity, String sku) {
        launchBillingFlow(activity, sku);
    }

    public void purchaseOneTime(Activity activity, String sku) {
        launchBillingFlow(activity, sku);
    }

    private void launchBillingFlow(Activity activity, String sku) {
        SkuDetails details = skuDetails.get(sku);
        // A SKU whose details have not loaded, or a client that is not connected, returns silently
        // with no flow and no callback.
        if (details == null || !billingClient.isReady()) {
            return;
        }
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build());
    }

    /** The store's answer to a purchase flow: each completed purchase is acknowledged and handed on. */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed flow reaches no callback.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Pending purchases are skipped and get neither an acknowledgement nor a callback
            // here.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            // Only unacknowledged purchases are acknowledged, so an already acknowledged one is
            // not sent again.
            if (!purchase.isAcknowledged() && billingClient != null) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult result) {
                    }
                });
            }
            if (purchaseCallback != null) {
                // The second argument is always true here, since these updates come from flows
                // this class launched.
                purchaseCallback.onPurchase(purchase, true);
            }
        }
    }
}
