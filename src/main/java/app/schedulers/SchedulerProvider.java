/*
 * Creates io, computation, single, new-thread and trampoline RxJava schedulers. Each one except
 * trampoline passes through an RxJavaPlugins init hook when the class loads, so an installed
 * handler can substitute it. The io and single schedulers are exposed through getters that also
 * apply the matching on… hook on every call. Each default scheduler lives in its own holder class,
 * which the JVM initialises only when the matching Callable is first invoked.
 */
package app.schedulers;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.plugins.RxJavaPlugins;

public abstract class SchedulerProvider {

    /**
     * initIoScheduler either calls IoCallable itself or hands it to an installed init handler; the
     * value it returns is kept for the life of the class.
     */
    static final Scheduler ioScheduler =
            RxJavaPlugins.initIoScheduler(new IoCallable());

    static final Scheduler computationScheduler =
            RxJavaPlugins.initComputationScheduler(new ComputationCallable());

    static final Scheduler singleScheduler =
            RxJavaPlugins.initSingleScheduler(new SingleCallable());

    /**
     * The trampoline scheduler is taken as is, without an init hook.
     */
    static final Scheduler trampolineScheduler =
            TrampolineScheduler.instance();

    /**
     * The on… hook runs on every call, so a handler installed later still takes effect, while the
     * stored default never changes.
     */
    public static Scheduler getSingleScheduler() {
        return RxJavaPlugins.onSingleScheduler(singleScheduler);
    }

    public static Scheduler getIoScheduler() {
        return RxJavaPlugins.onIoScheduler(ioScheduler);
    }

    static final Scheduler newThreadScheduler =
            RxJavaPlugins.initNewThreadScheduler(new NewThreadCallable());

    static final class IoCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return IoHolder.scheduler;
        }
    }

    static final class ComputationCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return ComputationHolder.scheduler;
        }
    }

    static final class SingleCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return SingleHolder.scheduler;
        }
    }

    static final class NewThreadCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return NewThreadHolder.scheduler;
        }
    }

    /**
     * The holder classes are initialised lazily, so a scheduler and its threads are created only
     * if an init path calls the matching Callable.
     */
    abstract static class IoHolder {
        static final Scheduler scheduler = new IoScheduler();
    }

    abstract static class ComputationHolder {
        static final Scheduler scheduler = new ComputationScheduler();
    }

    abstract static class SingleHolder {
        static final Scheduler scheduler = new SingleScheduler();
    }

    abstract static class NewThreadHolder {
        static final Scheduler scheduler = new NewThreadScheduler();
    }
}
