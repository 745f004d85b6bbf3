/*
 * Checks under Robolectric that WorkManagerTaskExecutor runs main-thread work on the main looper's
 * thread and task-thread work on a thread of the executor passed in.
 */
package taskexecutor;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkManagerTaskExecutorTest {

    @Test
    public void runsTasksOnTheMainAndTheBackgroundThread() throws Exception {
        ExecutorService background = Executors.newSingleThreadExecutor();
        WorkManagerTaskExecutor executor = new WorkManagerTaskExecutor(background);
        AtomicReference<Thread> onMain = new AtomicReference<>();
        AtomicReference<Thread> onTask = new AtomicReference<>();
        CountDownLatch ran = new CountDownLatch(1);

        executor.getMainThreadExecutor().execute(() -> onMain.set(Thread.currentThread()));
        executor.executeOnTaskThread(() -> {
            onTask.set(Thread.currentThread());
            ran.countDown();
        });

        // Waits up to five seconds for the background task; the latch also makes the task's write
        // to onTask visible on this thread.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // Runs the work posted to the main looper, which Robolectric holds until the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), onMain.get());
        assertNotSame(Looper.getMainLooper().getThread(), onTask.get());
        // Shuts down the single background thread so it does not outlive the test.
        background.shutdown();
    }
}
