/*
 * Dispatches incoming ListCallback transactions: only code 2 is handled, reading a typed list of
 * ParcelItem and passing it to sendList.
 */
package app.measurement2;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * Receiving side of ListCallback: reads the list from the incoming parcel.
 */
public abstract class ListCallbackStub extends com.google.android.gms.internal.measurement.M_2 implements ListCallback {
    @Override
    public final boolean g(int code, Parcel parcel, Parcel reply) {
        if (code == 2) {
            // The list is read before sendList runs, and the concrete subclass must be a
            // ListCallbackService because the call casts this.
            ArrayList parcelItems = parcel.createTypedArrayList(ParcelItem.CREATOR);
            com.google.android.gms.internal.measurement.N_2.b(parcel);
            ((ListCallbackService) this).sendList(parcelItems);
            return true;
        }
        // Any other code returns false.
        return false;
    }
    
    public ListCallbackStub(String str) {
        super(str);
    }
}
