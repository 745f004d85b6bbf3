package payment;

/**
 * Posted when the purchase query finds no active subscription.
 */
public class NoPurchaseEvent {
}
