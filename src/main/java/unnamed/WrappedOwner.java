/*
 * Pairs a ScopeOwner with a TaggedHolder. getState returns the owner's featureFlag, getOwner
 * returns the owner, and config is stored but not read here.
 */
package unnamed;

public final class WrappedOwner extends AbstractStore {
    public final ScopeOwner owner;

    public final TaggedHolder config;

    public WrappedOwner(ScopeOwner owner, TaggedHolder config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public final FeatureFlag getState() {
        return this.owner.featureFlag;
    }

    @Override
    public final Owner getOwner() {
        return this.owner;
    }
}
