/*
 * Resolves one shared registry on first use. The first caller looks up a full registry class and
 * calls its static getEmptyRegistry by reflection, falling back to a local empty instance, and
 * every later caller gets the cached result.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class ExtensionRegistryLite {
    public static volatile ExtensionRegistryLite instance;
    public static final ExtensionRegistryLite EMPTY_REGISTRY;

    static {
        ExtensionRegistryLite registry = new ExtensionRegistryLite();
        Map emptyMap = Collections.EMPTY_MAP;
        EMPTY_REGISTRY = registry;
    }

    public static ExtensionRegistryLite getEmptyRegistry() {
        RegistryRuntime holder = RegistryRuntime.INSTANCE;
        ExtensionRegistryLite cached = instance;
        if (cached == null) {
            ExtensionRegistryLite registry;
            // The volatile field is read again under the class lock, so only one thread does the
            // lookup and the others reuse its cached instance.
            synchronized (ExtensionRegistryLite.class) {
                registry = instance;
                if (registry == null) {
                    Class extensionClass = ExtensionRegistryClasses.fullRegistryClass;
                    registry = null;
                    if (extensionClass != null) {
                        // Prefer the full registry class when it is present
                        try {
                            registry = (ExtensionRegistryLite) extensionClass.getDeclaredMethod("getEmptyRegistry", null).invoke(null, null);
                        } catch (Exception e) {
                        }
                    }
                    // A reflection failure, which the empty catch swallows, or a null result from
                    // the call both end here.
                    if (registry == null) {
                        registry = EMPTY_REGISTRY;
                    }
                    instance = registry;
                }
            }
            return registry;
        }
        return cached;
    }
}
