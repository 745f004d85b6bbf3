package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test side only: sets the billing stand-in's account to paid (a subscription bought outside the
 * app) or back to empty. Nothing in the app can reach the account this way.
 */
public final class PlayAccount {
    private PlayAccount() {
    }

    /** Adds a purchased, not yet acknowledged subscription of productId. */
    public static void pay(String packageName, String productId) {
        BillingClient.accountPurchases.add(new Purchase("GPA.3300-" + BillingClient.accountPurchases.size(),
                packageName, Collections.singletonList(productId), System.currentTimeMillis(),
                "token-" + productId + "-" + System.nanoTime(), 1, 1, true, false));
    }

    public static List<Purchase> purchases() {
        return new ArrayList<>(BillingClient.accountPurchases);
    }

    public static void clear() {
        BillingClient.accountPurchases.clear();
    }
}
