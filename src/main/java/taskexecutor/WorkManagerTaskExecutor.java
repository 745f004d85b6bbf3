package taskexecutor;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.impl.utils.m_2;

import java.util.concurrent.Executor;

/**
 * Pairs a main-thread executor with an m_2 built over the supplied background executor.
 */
public class WorkManagerTaskExecutor implements TaskExecutor {
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final m_2 serialTaskExecutor;
    // Executor to run tasks on the main thread.
    private final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(@NonNull Runnable command) {
            mainHandler.post(command);
        }
    };

    public WorkManagerTaskExecutor(@NonNull Executor backgroundExecutor) {
        // The background executor is kept only inside this m_2.
        serialTaskExecutor = new m_2(backgroundExecutor);
    }

    @NonNull
    @Override
    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }


    @Override
    public void executeOnTaskThread(Runnable command) {
        // Delegates to TaskExecutorUtils, passing this executor.
        TaskExecutorUtils.execute(this, command);
    }

    @NonNull
    @Override
    public m_2 getSerialTaskExecutor() {
        return serialTaskExecutor;
    }
}
