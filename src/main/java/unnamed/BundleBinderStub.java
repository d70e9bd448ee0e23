/*
 * Receives Binder calls for the ResultCallback interface and forwards each result to a
 * ResultHandler. onTransact checks the interface token, unmarshals an int and a Bundle for code 1,
 * and hands them through send to the delegate.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class BundleBinderStub extends Binder implements ResultCallback {
    public static final int FLAG_NONE = 0;
    public final ResultHandler delegate;

    public BundleBinderStub(ResultHandler delegate) {
        this.delegate = delegate;
        // Registering this object under the descriptor lets an in-process queryLocalInterface
        // return it directly instead of a proxy.
        attachInterface(this, ResultCallback.DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        String descriptor = ResultCallback.DESCRIPTOR;
        // Every user-range code, 1 through 16777215, must start with the interface token;
        // enforceInterface throws otherwise.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface(descriptor);
        }
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(descriptor);
            return true;
        }
        // Code 16777215 is answered with an empty exception header and the int 1, without reaching
        // the delegate.
        if (code == 16777215) {
            reply.writeNoException();
            reply.writeInt(1);
            return true;
        }
        switch (code) {
            case 1: {
                int i = data.readInt();
                Bundle resultData = data.readTypedObject(Bundle.CREATOR);
                this.send(i, resultData);
                // No reply is written for code 1.
                return true;
            }
            default: {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

    @Override
    public void send(int resCode, Bundle resultData) {
        delegate.onResult(resCode, resultData);
    }
}
