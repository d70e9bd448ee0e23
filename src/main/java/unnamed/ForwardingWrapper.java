/*
 * Subclass of au0 that only passes its parent to the superclass constructor.
 */
package unnamed;

public final class ForwardingWrapper extends ads_mobile_sdk.au0 {
    public ForwardingWrapper(ads_mobile_sdk.cu0 parent) {
        super(parent);
    }
}
