/*
 * Tests how FuseableDelegateObserver passes events and queue fusion through. PassThrough is a
 * minimal subclass that forwards onNext, hands requestFusion to transitiveBoundaryFusion and polls
 * the inherited queue. Fusing is a downstream observer that asks for a fusion mode in onSubscribe
 * and drains the queue by poll when SYNC is granted. The test checks plain values, an error, a
 * SYNC mode granted by range, and a refused request that includes BOUNDARY.
 */
package app.rx;

import static org.junit.Assert.assertEquals;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.fuseable.QueueDisposable;
import io.reactivex.internal.fuseable.QueueFuseable;
import io.reactivex.observers.TestObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FuseableDelegateObserverTest {

    /** An identity operator on the base class: values, fusion requests and polls pass through. */
    static final class PassThrough extends FuseableDelegateObserver {
        PassThrough(Observer downstream) {
            super(downstream);
        }

        @Override
        public void onNext(Object value) {
            // Only onNext is overridden for events; error and completion come from the base class,
            // as the error case below shows.
            downstream.onNext(value);
        }

        @Override
        public int requestFusion(int mode) {
            // The request is passed on to the upstream queue: a plain ANY from range comes back as
            // SYNC, while a request with BOUNDARY gets NONE.
            return transitiveBoundaryFusion(mode);
        }

        @Override
        public Object poll() throws Exception {
            // Under sync fusion the downstream polls here instead of receiving onNext, so values
            // come straight from the upstream queue.
            return queue.poll();
        }

        @Override
        public boolean offer(Object v1, Object v2) {
            // In RxJava a fused queue is only polled by its downstream, so offering into it is not
            // supported.
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }

    /** Asks for the given fusion mode and drains the queue when it gets sync fusion. */
    static final class Fusing implements Observer<Object> {
        final int requested;
        /**
         * -1 means onSubscribe has not run yet; after it runs, mode holds the granted fusion mode.
         */
        int mode = -1;
        final List<Object> values = new ArrayList<>();

        Fusing(int requested) {
            this.requested = requested;
        }

        @Override
        public void onSubscribe(Disposable d) {
            QueueDisposable<?> queue = (QueueDisposable<?>) d;
            mode = queue.requestFusion(requested);
            if (mode == QueueFuseable.SYNC) {
                try {
                    // In SYNC mode a null poll marks the end of the data, and no onNext or
                    // onComplete follows.
                    for (Object v = queue.poll(); v != null; v = queue.poll()) {
                        values.add(v);
                    }
                } catch (Exception e) {
                    // A failing upstream shows up as an exception from poll, which this turns into
                    // a test failure.
                    throw new AssertionError(e);
                }
            }
        }

        @Override
        public void onNext(Object value) {
            values.add(value);
        }

        @Override
        public void onError(Throwable e) {
            throw new AssertionError(e);
        }

        @Override
        public void onComplete() {
        }
    }

    @Test
    public void passesEventsAndFusionModesThrough() {
        TestObserver<Object> plain = new TestObserver<>();
        Observable.range(1, 3).subscribe(new PassThrough(plain));
        plain.assertValues(1, 2, 3).assertComplete();

        // A fresh TestObserver is assigned inline so the error case is not mixed with the first
        // run's values.
        Observable.error(new IllegalStateException("boom")).subscribe(new PassThrough(plain = new TestObserver<>()));
        plain.assertError(IllegalStateException.class);

        Fusing sync = new Fusing(QueueFuseable.ANY);
        Observable.range(1, 3).subscribe(new PassThrough(sync));
        assertEquals(QueueFuseable.SYNC, sync.mode);
        assertEquals(Arrays.asList(1, 2, 3), sync.values);

        // A request across a thread boundary is refused, and the values arrive as plain events.
        Fusing boundary = new Fusing(QueueFuseable.ANY | QueueFuseable.BOUNDARY);
        Observable.range(1, 3).subscribe(new PassThrough(boundary));
        assertEquals(QueueFuseable.NONE, boundary.mode);
        assertEquals(Arrays.asList(1, 2, 3), boundary.values);
    }
}
