/*
 * Abstract flag whose isEnabled returns false unless a subclass overrides it.
 */
package unnamed;

public abstract class FeatureFlag {
    public boolean isEnabled() {
        return false;
    }
}
