package taskexecutor;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.impl.utils.SerialExecutorImpl;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.concurrent.Executor;

/**
 * Pairs a main-thread executor with a SerialExecutorImpl built over the supplied background executor.
 */
public class WorkManagerTaskExecutor implements TaskExecutor {
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SerialExecutorImpl serialTaskExecutor;
    // Executor to run tasks on the main thread.
    private final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(@NonNull Runnable command) {
            mainHandler.post(command);
        }
    };

    public WorkManagerTaskExecutor(@NonNull Executor backgroundExecutor) {
        // The background executor is kept only inside this SerialExecutorImpl.
        serialTaskExecutor = new SerialExecutorImpl(backgroundExecutor);
    }

    @NonNull
    @Override
    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }


    @Override
    public void executeOnTaskThread(Runnable command) {
        // Delegates to the interface default, which runs it on the serial task executor.
        TaskExecutor.super.executeOnTaskThread(command);
    }

    @NonNull
    @Override
    public SerialExecutorImpl getSerialTaskExecutor() {
        return serialTaskExecutor;
    }
}
