/*
 * Abstract base joining zzb with Feature; its constructor passes null up to zzb, and DEFAULT_VALUE
 * is 0.
 */
package unnamed;

import com.google.android.gms.internal.playcore_hsdp.zzb;

public abstract class AbstractFeatureBase extends zzb implements Feature {
    public static final int DEFAULT_VALUE = 0;

    protected AbstractFeatureBase() {
        super(null);
    }
}
