/*
 * Holds five collaborators passed in at construction as final fields and has no behaviour of its
 * own. The shared logger is named after PlayBillingTransport, not after this class.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class EventDispatcher {
    public static final Logger LOGGER = Logger.getLogger(PlayBillingTransport.class.getName());
    public final Executor executor;
    public final sa0 storage;
    public final r1 cache;
    public final ConnectionResource scheduler;
    public final ResultHandler resultHandler;

    public EventDispatcher(
            Executor executor,
            sa0 storage,
            r1 cache,
            ConnectionResource scheduler,
            ResultHandler resultHandler) {
        this.executor = executor;
        this.storage = storage;
        this.cache = cache;
        this.scheduler = scheduler;
        this.resultHandler = resultHandler;
    }
}
