/*
 * Runs one billing request as a Callable and always returns a response Bundle. call reads the
 * connected service from the shared BillingClient under its lock, passes it the API version, the
 * app's package name, the two strings and the extras, and returns the service's Bundle. A missing
 * service or a thrown exception becomes an error Bundle built from a BillingResults value and a
 * zzjs reason code, so nothing propagates to the caller.
 */
package unnamed;

import android.os.Bundle;
import android.os.DeadObjectException;

import com.google.android.gms.internal.play_billing.zzar;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzjs;

import java.util.concurrent.Callable;

public final class BillingCallable implements Callable {
    public final BillingClient connection;
    public final int apiVersion;
    public final String productId;
    public final String productType;
    public final Bundle extras;

    @Override
    public final Object call() {
        Bundle response;
        BillingClient baseAdError = this.connection;
        int buildApiVersion = this.apiVersion;
        String accountId = this.productId;
        String uiPromptReason = this.productType;
        Bundle extras = this.extras;
        try {
            zzar service;
            // Only the read of the service reference holds the client's lock; the remote call
            // below runs after the lock is released.
            synchronized (baseAdError.lock) {
                service = baseAdError.service;
            }
            if (service == null) {
                response = zzc.zzd(BillingResults.serviceDisconnected, zzjs.SERVICE_RESET_TO_NULL);
            } else {
                response = service.zzg(buildApiVersion, baseAdError.context.getPackageName(), accountId, uiPromptReason, null, extras);
            }
        } catch (DeadObjectException e) {
            // A DeadObjectException, which Android raises when the remote process has died, is
            // reported as service-disconnected; any other exception maps to the generic error.
            response = zzc.zze(BillingResults.serviceDisconnected, zzjs.LAUNCH_BILLING_FLOW_EXCEPTION, ErrorMessages.fromException(e));
        } catch (Exception e) {
            response = zzc.zze(BillingResults.genericError, zzjs.LAUNCH_BILLING_FLOW_EXCEPTION, ErrorMessages.fromException(e));
        }
        return response;
    }

    public BillingCallable(BillingClient baseAdError, int buildApiVersion, String accountId, String uiPromptReason, BillingFlowParams params, Bundle b) {
        super();
        this.connection = baseAdError;
        this.apiVersion = buildApiVersion;
        this.productId = accountId;
        this.productType = uiPromptReason;
        this.extras = b;
    }
}
