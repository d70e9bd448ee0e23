/*
 * Marshals an ad request and a callback binder into a Parcel and sends them synchronously across
 * the wrapped IBinder as transaction 8. Any exception the remote side reported is rethrown on the
 * caller's thread.
 */
package unnamed;

import ads_mobile_sdk.gg0;
import ads_mobile_sdk.yj3;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdsServiceProxy extends ads_mobile_sdk.no implements c41 {
  public final void b(gg0 adRequestParcel, yj3 callback) throws RemoteException {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(b);
    int nullMarker = m91.a;
    // The 1 written before the parcelable marks it as present, following the usual AIDL layout
    // that the receiving side reads back in the same order.
    parcel.writeInt(1);
    adRequestParcel.writeToParcel(parcel, 0);
    parcel.writeStrongBinder(callback);
    Parcel parcel2 = Parcel.obtain();
    try {
      this.a.transact(8, parcel, parcel2, 0);
      parcel2.readException();
    } finally {
      parcel.recycle();
      parcel2.recycle();
    }
  }

  public AdsServiceProxy(IBinder binder, String descriptor) {
    super(binder, descriptor);
  }
}
