package ads.admob;

/**
 * Sink for tagged ad events and for free-form status strings.
 */
public interface AdEventListener {

    void trackEvent(final String tag, final String event);

    void trackStatus(final String status);

}
