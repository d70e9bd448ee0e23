/*
 * Resolves a key from two lookups in order: a match in fallback is wrapped in a ts1 together with
 * this lookup, otherwise the primary's result is returned, or null when neither has the key.
 */
package unnamed;

import ads_mobile_sdk.ts1;

public final class CompositeLookup implements ValueLookup {
    public final ValueLookup primary;
    public final ValueLookup fallback;
    public final Invoker transform;

    @Override
    public final LookupEntry resolve(String key) {
        // getClass() rejects a null key with NullPointerException before either lookup is asked.
        key.getClass();
        LookupEntry entry = this.fallback.resolve(key);
        if (entry != null) {
            return new ts1(entry, this);
        }
        ValueLookup lookup = this.primary;
        if (lookup.resolve(key) != null) {
            return lookup.resolve(key);
        }
        return null;
    }

    public CompositeLookup(ValueLookup primary, ValueLookup fallback, Invoker transform) {
        super();
        primary.getClass();
        fallback.getClass();
        this.primary = primary;
        this.fallback = fallback;
        this.transform = transform;
    }
}
