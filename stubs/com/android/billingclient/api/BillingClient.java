// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing): a store that offers two subscriptions and takes no payment.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every answer is posted on the main looper, as the real client calls back on the main thread after
 * the call has returned. A purchase flow always ends as cancelled by the user, so no purchase is ever
 * made here; the account's purchases are only those already in {@link #accountPurchases}.
 */
public final class BillingClient {
    /** Subscriptions on sale: id, billing period, price in micros, currency, price text, description. */
    private static final String[][] CATALOG = {
            {"one_month_v2", "P1M", "4990000", "USD", "$4.99", "Premium servers, no ads, billed monthly"},
            {"one_year_v2", "P1Y", "39990000", "USD", "$39.99", "Premium servers, no ads, billed yearly"},
    };

    /** Purchases the signed-in account holds; nothing in this store adds one. */
    static final List<Purchase> accountPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(0, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(-1, "Service disconnected");
        }
        // The payment sheet closes without payment, as when the user backs out of it.
        mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(1, "User canceled"), null));
        return new BillingResult(0, "");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            for (String[] row : CATALOG) {
                if (row[0].equals(product.productId) && "subs".equals(product.productType)) {
                    ProductDetails.PricingPhase phase = new ProductDetails.PricingPhase(row[1], row[4],
                            Long.parseLong(row[2]), row[3]);
                    found.add(new ProductDetails(row[0], row[5], Collections.singletonList(
                            new ProductDetails.SubscriptionOfferDetails(row[0] + ":" + row[1],
                                    new ProductDetails.PricingPhases(Collections.singletonList(phase))))));
                }
            }
        }
        BillingResult result = answer();
        mainHandler.post(() -> responseListener.onProductDetailsResponse(result,
                result.getResponseCode() == 0 ? found : Collections.<ProductDetails>emptyList()));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        BillingResult result = answer();
        List<Purchase> owned = new ArrayList<>();
        if (result.getResponseCode() == 0 && "subs".equals(params.productType)) {
            owned.addAll(accountPurchases);
        }
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(result, owned));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        BillingResult result = answer();
        if (result.getResponseCode() == 0) {
            result = new BillingResult(8, "Item not owned");
            for (int i = 0; i < accountPurchases.size(); i++) {
                if (accountPurchases.get(i).getPurchaseToken().equals(params.purchaseToken)) {
                    accountPurchases.set(i, accountPurchases.get(i).acknowledge());
                    result = new BillingResult(0, "");
                }
            }
        }
        BillingResult answer = result;
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(answer));
    }

    private BillingResult answer() {
        return ready ? new BillingResult(0, "") : new BillingResult(-1, "Service disconnected");
    }
}
