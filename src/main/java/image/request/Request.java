package image.request;

/**
 * Lifecycle contract for one load: begin, pause, clear, plus state queries and an equivalence
 * check.
 */
public interface Request2 {

    boolean isRunning();

    boolean isComplete();

    boolean isResourceSet();

    boolean isCancelled();

    void clear();

    void pause();

    void begin();

    boolean isEquivalentTo(Request2 other);
}
