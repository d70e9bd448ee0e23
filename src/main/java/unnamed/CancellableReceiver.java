/*
 * Receiver contract adding cancellation with a cause, a completed-value getter, await variants
 * taking a LockOwner or ResultContinuation, and iteration.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface CancellableReceiver extends BaseReceiver {
    ReceiverDefaults DEFAULTS = ReceiverDefaults.INSTANCE;

    void cancel(CancellationException cause);
    Object getCompleted();
    Object await(LockOwner lockOwner);
    ReceiveIterator iterator();
    Object awaitResult(ResultContinuation continuation);
}
