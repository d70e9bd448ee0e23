/*
 * Holds one mutable billing library reference, null until something assigns it.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzca;

public final class ServiceHolder {

    public zzca service;
}
