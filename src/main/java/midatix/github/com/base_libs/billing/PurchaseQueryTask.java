/*
 * Runs a purchase lookup off the main thread. doInBackground asks the BillingQueryHelper for the
 * purchases of the given package and SKU type. onPostExecute then passes the list, on the main
 * thread, through deliverResult to the ResultListener. When no helper was given the result is
 * null, and that null is still delivered.
 */
package midatix.github.com.base_libs.billing;

import android.os.AsyncTask;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * @description: 异步查询所拥有商品
 */
public class PurchaseQueryTask extends AsyncTask<Void, Void, List<Purchase>> {
    private BillingQueryHelper queryHelper;
    private ResultListener listener;
    String packageName,skuType;

    public PurchaseQueryTask(BillingQueryHelper queryHelper,  String packageName, String skuType, ResultListener listener) {
        this.listener = listener;
        this.queryHelper = queryHelper;
        this.packageName = packageName;
        this.skuType = skuType;
    }

    @Override
    protected List<Purchase> doInBackground(Void... voids) {
        if (null != queryHelper) {
            return queryHelper.queryPurchases(packageName,skuType);
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<Purchase> purchases) {
        deliverResult(purchases);
    }

    /**
     * Protected, so a subclass can push a list straight to the listener without running the task;
     * a null listener means the list is dropped.
     */
    protected void deliverResult(List<Purchase> purchases) {
        super.onPostExecute(purchases);
        if (null != listener) {
            listener.onResult(purchases);
        }
    }

    public interface ResultListener {
        void onResult(List<Purchase> purchases);
    }
}
