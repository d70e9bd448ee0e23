/*
 * Thread factory that lets the default executor factory create each thread and names it
 * PlayBillingLibrary-1, -2 and so on. The atomic counter starts at 1 and gives concurrent callers
 * distinct numbers; the constructor argument is ignored.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class PlayBillingThreadFactory implements ThreadFactory {
    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    public final AtomicInteger threadCounter = new AtomicInteger(1);

    public PlayBillingThreadFactory(u9 client) {
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = defaultFactory.newThread(r);
        thread.setName("PlayBillingLibrary-" + threadCounter.getAndIncrement());
        return thread;
    }
}
