package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the UI thread on one shared background thread.
 */
public final class ThreadUtils {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "thread-utils");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadUtils() {
    }

    public static void run(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
