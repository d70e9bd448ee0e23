package unnamed;

/**
 * Adds no behaviour of its own; the source is only forwarded to the superclass constructor.
 */
public final class LoaderWrapper extends ads_mobile_sdk.au0 {
    public LoaderWrapper(ads_mobile_sdk.cu0 source) {
        super(source);
    }
}
