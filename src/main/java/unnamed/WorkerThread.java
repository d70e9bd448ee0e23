/*
 * Named thread that keeps taking PendingTask items from TaskQueue and runs them until it takes the
 * poison pill.
 */
package unnamed;

public final class WorkerThread extends Thread {
    @Override
    public final void run() {
        for (; ; ) {
            try {
                PendingTask task;
                // The take and the pill check happen under the PendingTask class lock, and the
                // task itself runs outside the lock.
                synchronized (PendingTask.class) {
                    PendingTask next = TaskQueue.take();
                    // The poison pill stops this thread.
                    if (next == PendingTask.poisonPill) {
                        PendingTask.poisonPill = null;
                        break;
                    }

                    task = next;
                }

                // A null result is skipped, and the loop goes back to take again.
                if (task != null) {
                    task.run();
                }
            } catch (InterruptedException ignored) {
            }
        }

    }

    public WorkerThread(String name) {
        super(name);
    }
}
