package s3;

import payment.BillingState;

/**
 * Told by BillingClientLifecycle when the connection reaches a milestone a waiting purchase needs.
 */
public interface BillingCallback {
    /** Product details failed (6) or the feature is not supported (18). */
    void onQueryDetailFail(BillingState state);

    /** Product details loaded (5): a purchase can start. */
    void onEnvAllReady(BillingState state);

    /** The billing service disconnected (100). */
    void onBillingUnavailable(BillingState state);

    /** The billing setup failed (3). */
    void onBillingSetupFail(BillingState state);
}
