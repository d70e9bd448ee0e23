/*
 * Carries a name, a URL, an optional binder and an extras bundle through a Parcel. writeToParcel
 * writes the name, the URL, a flag byte with the binder when one is present, and then the bundle.
 * The Parcel constructor reads them back in that same order, so both must change together.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class ParcelableRequest implements Parcelable {
    public static final Parcelable.Creator<ParcelableRequest> CREATOR = new CreatorDispatcher((byte) 16);

    public final String name;
    public final String url;
    public final Bundle extras;

    public final IBinder binder;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeString(this.url);
        // A flag byte tells the reader whether a binder follows.
        if (this.binder != null) {
            parcel.writeByte((byte) 1);
            parcel.writeStrongBinder(this.binder);
        } else {
            parcel.writeByte((byte) 0);
        }
        parcel.writeBundle(this.extras);
    }

    public ParcelableRequest(String str, String str2, IBinder iBinder) {
        Bundle bundleEmpty = Bundle.EMPTY;
        this.name = str;
        // Only the URL is checked for null here, and extras always start as Bundle.EMPTY.
        Objects.requireNonNull(str2, "url cannot be null");
        this.url = str2;
        this.binder = iBinder;
        this.extras = bundleEmpty;
    }

    public ParcelableRequest(Parcel parcel) {
        String str = Objects.requireNonNull(parcel.readString());
        this.name = str;
        String str2 = Objects.requireNonNull(parcel.readString());
        this.url = str2;
        this.binder = parcel.readByte() != 0 ? parcel.readStrongBinder() : null;
        // Unparcels the bundle with this class's loader. A null bundle becomes Bundle.EMPTY, so
        // extras is never null.
        Bundle bundleReadBundle = parcel.readBundle(ParcelableRequest.class.getClassLoader());
        this.extras = bundleReadBundle == null ? Bundle.EMPTY : bundleReadBundle;
    }
}
