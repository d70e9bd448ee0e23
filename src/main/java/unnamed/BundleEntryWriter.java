/*
 * Copies map entries toward a Bundle by launching one task per entry instead of writing them
 * inline.
 */
package unnamed;

import ads_mobile_sdk.ut2;

import android.os.Bundle;

import java.util.Map;
import java.util.Set;

public final class BundleEntryWriter extends ads_mobile_sdk.mo implements BundleWriter {
    public BundleEntryWriter(AdRequestOptions adRequestOptions, Map map) {
        super(adRequestOptions, map);
    }

    @Override // unnamed.BundleWriter
    public final Object write(Bundle bundle, LockOwner lockOwner) {
        // Casts b to Map and a to AdRequestOptions; the constructor handed both values to the base
        // class.
        for (Map.Entry entry : (Set<Map.Entry>) ((Map) this.b).entrySet()) {
            String str = (String) entry.getKey();
            Object value = entry.getValue();
            AdRequestOptions options = (AdRequestOptions) this.a;
            DeniedCallback deniedCallback = new DeniedCallback(str, value, null, bundle, (byte) 20);
            // getClass throws NullPointerException here if the options are null, before any task
            // is built.
            options.getClass();
            ut2 task = new ut2(deniedCallback, null);
            DateUtils2.launch(options, CoroutineContexts.DEFAULT, null, task, 2);
        }
        // Returned after the loop; no value from launch is used.
        return VoidResult.INSTANCE;
    }
}
