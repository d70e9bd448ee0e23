/*
 * Final subclass of yu that only forwards its DelegateTarget to the base constructor.
 */
package unnamed;

public final class RequestDelegate extends ads_mobile_sdk.yu {
    public RequestDelegate(DelegateTarget target) {
        super(target);
    }
}
