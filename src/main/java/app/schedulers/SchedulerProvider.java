package app.schedulers;

import java.util.concurrent.Callable;

import hooks.RxHooks;
import reactive.RxScheduler;
import schedulerimpl.ComputationRxScheduler;
import schedulerimpl.NewThreadRxScheduler;
import schedulerimpl.SingleRxScheduler;
import schedulerimpl.TrampolineRxScheduler;

/**
 * Shared Rx schedulers. Each is built once when this class initializes and is passed through an
 * RxHooks init hook.
 */
public abstract class SchedulerProvider {

    static final RxScheduler ioScheduler =
            RxHooks.initIoScheduler(new IoCallable());

    static final RxScheduler computationScheduler =
            RxHooks.initComputationScheduler(new ComputationCallable());

    static final RxScheduler singleScheduler =
            RxHooks.initSingleScheduler(new SingleCallable());

    /**
     * The new-thread scheduler is taken as is, without an init hook.
     */
    static final RxScheduler newThreadScheduler =
            NewThreadRxScheduler.getInstance();

    /**
     * The hook runs on every call, so a hook installed later still applies.
     */
    public static RxScheduler getSingleScheduler() {
        return RxHooks.onSingleScheduler(singleScheduler);
    }

    public static RxScheduler getIoScheduler() {
        return RxHooks.onIoScheduler(ioScheduler);
    }

    /**
     * Static fields initialize in textual order at class load, so this one runs after the getters'
     * fields despite its position.
     */
    static final RxScheduler trampolineScheduler =
            RxHooks.initTrampolineScheduler(new TrampolineCallable());

    /**
     * Reaching the scheduler through call() means its holder class, and so the scheduler, is
     * created only on the first call.
     */
    static final class IoCallable implements Callable<RxScheduler> {
        @Override
        public RxScheduler call() throws Exception {
            return IoHolder.scheduler;
        }
    }

    static final class ComputationCallable implements Callable<RxScheduler> {
        @Override
        public RxScheduler call() throws Exception {
            return ComputationHolder.scheduler;
        }
    }

    static final class SingleCallable implements Callable<RxScheduler> {
        @Override
        public RxScheduler call() throws Exception {
            return SingleHolder.scheduler;
        }
    }

    static final class TrampolineCallable implements Callable<RxScheduler> {
        @Override
        public RxScheduler call() throws Exception {
            return TrampolineHolder.scheduler;
        }
    }

    /**
     * Holder idiom: the JVM builds the scheduler once, thread-safely, on first access to the
     * field.
     */
    abstract static class IoHolder {
        static final RxScheduler scheduler = new io.reactivex.internal.schedulers.b_2();
    }

    abstract static class ComputationHolder {
        static final RxScheduler scheduler = new ComputationRxScheduler();
    }

    abstract static class SingleHolder {
        static final RxScheduler scheduler = new SingleRxScheduler();
    }

    abstract static class TrampolineHolder {
        static final RxScheduler scheduler = new TrampolineRxScheduler();
    }
}
