/*
 * Interface for posting a Runnable after a delay and for flushing pending work.
 */
package unnamed;

public interface Scheduler {
    void flush();

    void postDelayed(long delayMillis, Runnable runnable);
}
