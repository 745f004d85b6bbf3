package refresh;

/**
 * Listener of the failure view's reconnect button.
 */
public interface ReconnectListener {
}
