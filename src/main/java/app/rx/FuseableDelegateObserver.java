package app.rx;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.disposables.DisposableHelper;

import io.reactivex.exceptions.Exceptions;

import io.reactivex.internal.fuseable.QueueDisposable;
import io.reactivex.internal.fuseable.QueueFuseable;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * 通过队列转发事件的默认实现
 */
public abstract class FuseableDelegateObserver implements Observer, QueueDisposable {
    protected final Observer downstream;

    protected Disposable upstream;

    protected QueueDisposable queue;

    protected boolean done;

    protected int sourceMode;

    public FuseableDelegateObserver(Observer downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // Only the first upstream is accepted; validate rejects and disposes a second one.
        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;
            // queue stays null unless upstream is a QueueDisposable. clear and isEmpty need it
            // set.
            if (d instanceof QueueDisposable) {
                this.queue = (QueueDisposable) d;
            }

            // When shouldStart returns false, downstream never receives onSubscribe and onStart is
            // skipped.
            if (shouldStart()) {
                downstream.onSubscribe(this);

                // onStart runs only after downstream has received this observer.
                onStart();
            }
        }
    }

    protected void onStart() {
    }

    @Override
    public void clear() {
        queue.clear();
    }

    protected boolean shouldStart(){
        return true;
    }

    /**
     * Yields true if the source queue is empty.
     *
     * @return true if the queue is empty
     */
    @Override
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    /**
     * Requests fusion from the upstream queue unless the BOUNDARY bit of the mode is set.
     *
     * @param n the requested mode bits
     * @return the established fusion mode, or 0 if none
     */
    protected final int transitiveBoundaryFusion(int n) {
        QueueFuseable queue = this.queue;
        // Returns 0 without asking upstream when there is no queue or the BOUNDARY bit is set in
        // n.
        if (queue != null && (n & QueueFuseable.BOUNDARY) == 0) {
            int m = queue.requestFusion(n);
            // sourceMode keeps its previous value when upstream refuses fusion.
            if (m != 0) {
                sourceMode = m;
            }
            return m;
        }
        return 0;
    }

    protected final void fail(Throwable t) {
        // Fatal errors are rethrown before anything is disposed. Other errors dispose upstream
        // first and are then reported through onError.
        Exceptions.throwIfFatal(t);
        upstream.dispose();
        onError(t);
    }

    /**
     * Unsupported operation.
     *
     * @param value ignored
     * @return never
     * @throws UnsupportedOperationException always
     */
    @Override
    public final boolean offer(Object value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public void dispose() {
        // Requires onSubscribe to have run, since upstream is null before that.
        upstream.dispose();
    }

    /**
     * Completes this Observer.
     */
    @Override
    public void onComplete() {
        // Completion after a terminal event is dropped.
        if (done) {
            return;
        }
        done = true;
        downstream.onComplete();
    }

    /**
     * Passes the first error to downstream; later errors go to the global handler.
     */
    @Override
    public void onError(Throwable t) {
        if (done) {
            RxJavaPlugins.onError(t);
        } else {
            done = true;
            downstream.onError(t);
        }
    }
}
