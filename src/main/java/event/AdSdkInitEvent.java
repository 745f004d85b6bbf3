package event;

/**
 * Posted when the AdMob SDK has been initialised.
 */
public class AdSdkInitEvent {
}
