/*
 * Forwards its config unchanged to the ads_mobile_sdk.au0 superclass constructor.
 */
package unnamed;

public final class AdAdapterWrapper extends ads_mobile_sdk.au0 {
    public AdAdapterWrapper(ads_mobile_sdk.cu0 config) {
        super(config);
    }
}
