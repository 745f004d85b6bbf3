package com.fenrivel.hulopro.ui.model;

import java.io.Serializable;

/**
 * Serializable payment record: renewal flag, country, product and order IDs, purchase type, and
 * start, expiry and cancellation times in milliseconds as boxed Longs that stay null until set.
 */
public class PaymentDetailResult implements Serializable {

    public boolean autoRenewing;
    public String countryCode;
    public Long expiryTimeMillis;
    public Long startTimeMillis;
    public int purchaseType;
    public String productId;
    public String orderId;

    public Long userCancellationTimeMillis;
}
