package ads;

/**
 * Loader behind the full-screen banner views; the views destroy it when they leave the window.
 */
public class AdLoader {

    /**
     * Holds nothing that needs freeing.
     */
    public void destroy() {
    }

    /**
     * Ad events of the full-screen banner views.
     */
    public interface AdListener {
    }
}
