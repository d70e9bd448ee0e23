/*
 * Final subclass of au0 that only forwards its cu0 source to the base constructor.
 */
package unnamed;

public final class ActionWrapper extends ads_mobile_sdk.au0 {
    public ActionWrapper(ads_mobile_sdk.cu0 source) {
        super(source);
    }
}
