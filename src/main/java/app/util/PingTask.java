/*
 * Wraps one server probe as a Runnable so it can be queued on an executor. Each field is captured
 * at construction, and run hands them unchanged to ServerPinger.runPingTask. That call probes
 * servers.get(index), updates the shared lists and counts down the latch.
 */
package app.util;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class PingTask implements Runnable {
    public final List servers;
    public final int index;
    public final List successList;
    public final List failList;
    public final ServerPinger.PingListener listener;
    public final CountDownLatch latch;

    public PingTask(List servers, int index, List successList, List failList, ServerPinger.PingListener listener, CountDownLatch latch) {
        this.servers = servers;
        this.index = index;
        this.successList = successList;
        this.failList = failList;
        this.listener = listener;
        this.latch = latch;
    }

    @Override
    public final void run() {
        ServerPinger.runPingTask(this.servers, this.index, this.successList, this.failList, this.listener, this.latch);
    }
}
