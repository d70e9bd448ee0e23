/*
 * Creates and caches one Backend per name. The first getBackend call for a name asks the factory
 * lookup for a factory, builds the backend from the context and the two clocks held in config, and
 * stores it. Later calls return the cached instance. All map access holds this registry's monitor,
 * so two threads asking for a new name build it only once.
 */
package unnamed;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;

public final class BackendRegistry {

    public final HashMap factories;

    public final ReviewManager factoryLookup;
    public final BackendRequest config;
    public BackendRegistry(Context context, BackendRequest config) {
        ReviewManager lookup = new ReviewManager(context, (byte) 9);
        HashMap map = new HashMap();
        this.factories = map;
        this.factoryLookup = lookup;
        this.config = config;
    }

    public final Backend getBackend(String name) {
        synchronized (this) {
            if (!this.factories.containsKey(name)) {
                CctBackendFactory factory = this.factoryLookup.lookupFactory(name);
                if (factory == null) {
                    // Names with no factory are not cached, so each later request repeats the
                    // lookup and returns null again.
                    return null;
                }
                BackendRequest request = this.config;
                Context context = (Context) request.second;
                Clock clock = (Clock) request.third;
                Clock secondClock = (Clock) request.first;
                Backend backend = factory.create(new BackendCreationContext(context, clock, secondClock, name));
                this.factories.put(name, backend);
                return backend;
            }
            return (Backend) this.factories.get(name);
        }
    }
}
