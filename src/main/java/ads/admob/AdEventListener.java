package ads.admob;

/**
 * Sink for tagged ad events and for free-form status strings. The SDK init callbacks use it too:
 * trackEvent is onInitialized (an SDK is ready) and trackStatus is onInitFailed, so a listener
 * may implement either pair.
 */
public interface AdEventListener {

    default void trackEvent(final String tag, final String event) {
        onInitialized(tag, event);
    }

    default void trackStatus(final String status) {
        onInitFailed(status);
    }

    default void onInitialized(String tag, String event) {
    }

    default void onInitFailed(String error) {
    }

}
