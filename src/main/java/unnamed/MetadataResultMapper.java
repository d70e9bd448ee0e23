/*
 * Maps one async input to a ListenableResult, with kind choosing the path. Kind 0 takes a metadata
 * object and copies its entries into the engine's message list under a lock. It then either chains
 * an EngineInitContinuation onto a further future or records a skip event and throws
 * EngineInitException. Any other kind takes a Throwable and either chains an
 * EngineInitContinuation of kind 1 when the loader's m flag is set, or returns a future already
 * failed with that Throwable.
 */
package unnamed;

import ads_mobile_sdk.a63;
import ads_mobile_sdk.au0;
import ads_mobile_sdk.jb1;
import ads_mobile_sdk.qm1;
import ads_mobile_sdk.rm2;
import ads_mobile_sdk.s7;
import ads_mobile_sdk.yk0;

public final class MetadataResultMapper implements AsyncMapper {
    public final byte kind;
    public final a63 source;

    public MetadataResultMapper(a63 source, byte b) {
        this.kind = b;
        this.source = source;
    }

    @Override
    public final ListenableResult apply(Object obj) {
        com.google.common.util.concurrent.b future;
        switch (this.kind) {
            case 0:
                rm2 metadata = (rm2) obj;
                if (metadata != null) {
                    qm1 engine = this.source.a;
                    ProtoList entries = metadata.o();
                    // Held across the read, the copy and the append, so no other holder of
                    // engine.n sees a half-updated list.
                    synchronized (engine.n) {
                        au0 messageBuilder = engine.q;
                        messageBuilder.b();
                        s7 message = (s7) messageBuilder.b;
                        ProtoList current = s7.c(message);
                        // Replace an immutable list with a writable copy of twice the size.
                        if (!((ads_mobile_sdk.j) current).a) {
                            jb1 list = (jb1) current;
                            s7.m(message, list.a(list.c * 2));
                        }
                        au0.a(entries, s7.c(message));
                    }
                }
                // Reached even when metadata is null, which only skips the copy above; the result
                // of this check alone decides between continuing and throwing.
                if (this.source.c.b(metadata)) {
                    return com.google.common.util.concurrent.e.x(this.source.d.b(), new EngineInitContinuation(this.source, (byte) 0), SameThreadExecutor.INSTANCE);
                }
                this.source.h.b(yk0.EVENT_ID_ORCAS_ENGINE_INIT_SKIP_INVALID_METADATA);
                throw new EngineInitException(1);
            default:
                Throwable th = (Throwable) obj;
                a63 loader = this.source;
                if (loader.m) {
                    future = com.google.common.util.concurrent.e.x(loader.d.d(), new EngineInitContinuation(this.source, (byte) 1), SameThreadExecutor.INSTANCE);
                } else {
                    // getClass() throws NullPointerException for a null Throwable before any
                    // future is built.
                    th.getClass();
                    future = new com.google.common.util.concurrent.j();
                    future.s(th);
                }
                return future;
        }
    }
}
