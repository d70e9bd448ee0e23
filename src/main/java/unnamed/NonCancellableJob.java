/*
 * Job that is always active and cannot be cancelled: cancel does nothing, start reports false, and
 * child attachment and completion handlers get a no-op handle. Asking it to join or for its
 * cancellation exception throws. One shared instance, keyed by Keys.job, is exposed as instance.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class NonCancellableJob extends ContextElement implements Completable {

    public static final NonCancellableJob instance = new NonCancellableJob(Keys.job);

    @Override 
    public final ChildHandle attachChild(CompletableSubscriber child) {
        return NoOpHandle.INSTANCE;
    }
    @Override 
    public final void cancel(CancellationException cancellationException) {
    }
    @Override 
    public final CancellationException getCancellationException() {
        // It is never cancelled, so there is no exception to return; callers should check
        // isCancelled first.
        throw new IllegalStateException("This job is always active");
    }
    @Override 
    public final Subscription invokeOnCompletion(Invoker handler) {
        return NoOpHandle.INSTANCE;
    }
    @Override 
    public final Object join(Source completion) {
        throw new UnsupportedOperationException("This job is always active");
    }
    @Override 
    public final boolean start() {
        // false, since the job is already active and start changes nothing.
        return false;
    }
    @Override 
    public final boolean isActive() {
        return true;
    }
    @Override 
    public final boolean isCancelled() {
        return false;
    }
    @Override 
    public final Subscription invokeOnCompletion(boolean onCancelling, boolean invokeImmediately, ErrorAction handler) {
        return NoOpHandle.INSTANCE;
    }

    @Override
    public final String toString() {
        return "NonCancellable";
    }
    public NonCancellableJob(CoroutineContextKey key) {
        super(key);
    }
}
