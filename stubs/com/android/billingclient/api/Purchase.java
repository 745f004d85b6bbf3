// Stand-in for Google Play Billing's Purchase (com.android.billingclient:billing): one purchase of the signed-in account.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Keeps one purchase's fields as given to a package-private constructor. The library class instead
 * parses them from the purchase JSON that Play returns.
 */
public final class Purchase {
    private final String orderId;
    private final String packageName;
    private final List<String> products;
    private final long purchaseTime;
    private final String purchaseToken;
    private final int purchaseState;
    private final int quantity;
    private final boolean autoRenewing;
    private final boolean acknowledged;

    Purchase(String orderId, String packageName, List<String> products, long purchaseTime, String purchaseToken,
             int purchaseState, int quantity, boolean autoRenewing, boolean acknowledged) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.products = products;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.quantity = quantity;
        this.autoRenewing = autoRenewing;
        this.acknowledged = acknowledged;
    }

    /** The same purchase once the app has acknowledged it. */
    Purchase acknowledge() {
        return new Purchase(orderId, packageName, products, purchaseTime, purchaseToken, purchaseState, quantity,
                autoRenewing, true);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<String> getProducts() {
        return products;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public int getQuantity() {
        return quantity;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /**
     * Builds the JSON from the fields and leaves out the purchase token. The library returns the
     * purchase JSON it was given, which includes the token.
     */
    public String getOriginalJson() {
        try {
            return new JSONObject().put("orderId", orderId).put("packageName", packageName)
                    .put("productIds", new JSONArray(products)).put("purchaseTime", purchaseTime)
                    .put("purchaseState", purchaseState).put("quantity", quantity)
                    .put("autoRenewing", autoRenewing).put("acknowledged", acknowledged).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + getOriginalJson();
    }
}
