/*
 * Runs the blocking system lookup on its own daemon thread and waits at most the configured time
 * for the answer.
 */
package app.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Dns;

/**
 * The system lookup, given up after a time limit (the system one can hang for minutes).
 */
public class TimeoutDns implements Dns {

    private final long timeout;
    private final TimeUnit unit;

    public TimeoutDns(long timeout, TimeUnit unit) {
        this.timeout = timeout;
        this.unit = unit;
    }

    @Override
    public List<InetAddress> lookup(final String hostname) throws UnknownHostException {
        FutureTask<List<InetAddress>> task = new FutureTask<>(() -> Arrays.asList(InetAddress.getAllByName(hostname)));
        Thread thread = new Thread(task, "dns-" + hostname);
        // Daemon, so a lookup still stuck after the wait ends cannot keep the process from
        // exiting; the thread itself is not stopped.
        thread.setDaemon(true);
        thread.start();
        try {
            return task.get(timeout, unit);
        } catch (TimeoutException | InterruptedException | ExecutionException e) {
            UnknownHostException error = new UnknownHostException(hostname);
            error.initCause(e);
            throw error;
        }
    }
}
