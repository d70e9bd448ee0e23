/*
 * Wraps a WorkTask as a Runnable whose owner thread can be recorded through the inherited
 * synchronizer state.
 */
package unnamed;

import java.util.concurrent.locks.AbstractOwnableSynchronizer;

public final class TaskWorker extends AbstractOwnableSynchronizer implements Runnable {
    public final WorkTask task;

    public TaskWorker(WorkTask task) {
        this.task = task;
    }

    @Override // java.lang.Runnable
    public final void run() {
    }

    public final void setOwner(Thread thread) {
        setExclusiveOwnerThread(thread);
    }

    @Override // java.lang.Object
    public final String toString() {
        // Throws NullPointerException if the task was null.
        return this.task.toString();
    }
}
