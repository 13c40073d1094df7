/*
 * Sending side of ListCallback: sendList writes the list into a parcel and passes it on through
 * the base class.
 */
package app.measurement2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Client-side proxy for ListCallback.
 */
public final class ListCallbackProxy extends com.google.android.gms.internal.measurement.L_2 implements ListCallback {
    public ListCallbackProxy(IBinder iBinder, String str) {
        super(iBinder, str);
    }

    @Override
    public final void sendList(List list) throws RemoteException {
        Parcel parcel = g();
        // Because writeTypedList is used, every element must be Parcelable; the receiving stub
        // reads them back as ParcelItem.
        parcel.writeTypedList(list);
        p1(parcel);
    }
}
