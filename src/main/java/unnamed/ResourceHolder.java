/*
 * Holds providers and a factory as public fields. Closing it only closes the ConnectionResource
 * from connectionProvider, which must be set first or close throws NullPointerException.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

public final class ResourceHolder implements Closeable {

    public LazyProvider provider;
    public Resource resource;
    public LazyProvider otherProvider;
    public ResourceFactory factory;
    public LazyProvider connectionProvider;
    public LazyProvider extraProvider;

    @Override
    public final void close() throws IOException {
        ((ConnectionResource) this.connectionProvider.get()).close();
    }
}
