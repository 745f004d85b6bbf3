/*
 * Contract for an image load: begin, pause, clear, state queries and an equivalence test.
 */
package image.request;

public interface Request {

    boolean isRunning();

    boolean isComplete();

    boolean isResourceSet();

    boolean isCancelled();

    void clear();

    void pause();

    void begin();

    boolean isEquivalentTo(Request other);
}
