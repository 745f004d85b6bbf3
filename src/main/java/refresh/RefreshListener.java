package refresh;

/**
 * Listener of the empty view's refresh button.
 */
public interface RefreshListener {
}
