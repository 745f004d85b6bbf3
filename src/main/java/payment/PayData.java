package payment;

/**
 * A subscription purchase as the app keeps, reports and posts it. Built from a billing Purchase by
 * BillingClientLifecycle; skus holds the product ids joined with commas.
 */
public class PayData {
    public String purchaseToken;
    public int purchaseState;
    public long purchaseTime;
    public String skus;
    public String productId;
    public int quantity;
    public String orderId;
    public boolean autoRenewing;
    public boolean acknowledged;
    public String packageName;
}
