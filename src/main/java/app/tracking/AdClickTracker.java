package app.tracking;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the ads shown and clicked in this process.
 */
public class AdClickTracker {
    public static final AtomicInteger shows = new AtomicInteger(0);
    public static final AtomicInteger clicks = new AtomicInteger(0);

    public static void onAdShown() {
        shows.incrementAndGet();
    }

    public static void trackClick() {
        clicks.incrementAndGet();
    }
}
