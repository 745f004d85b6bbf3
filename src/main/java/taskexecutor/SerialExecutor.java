/*
 * An Executor that also reports through hasPendingTasks whether tasks are still queued.
 */
package taskexecutor;

import java.util.concurrent.Executor;

public interface SerialExecutor extends Executor {
    boolean hasPendingTasks();
}
