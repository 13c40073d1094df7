/*
 * Parcelable time range with a kind, holding startTime, endTime and kind as final fields and using
 * TimeWindowCreator to rebuild instances.
 */
package app.measurement2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.Gc;

import s3.AbstractSafeParcelable;

public final class TimeWindow extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TimeWindow> CREATOR = new TimeWindowCreator();

    public final long startTime;
    public final long endTime;

    public final int kind;

    public TimeWindow(int kind, long startTime, long endTime) {
        this.startTime = startTime;
        this.kind = kind;
        this.endTime = endTime;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int writeHeader = Gc.m(parcel, 20293);
        // Fields are written as startTime, kind, endTime, which differs from the constructor's
        // order (kind, startTime, endTime); reading code must follow the written order.
        Gc.s(parcel, 1, 8);
        parcel.writeLong(startTime);
        Gc.s(parcel, 2, 4);
        parcel.writeInt(kind);
        Gc.s(parcel, 3, 8);
        parcel.writeLong(endTime);
        Gc.p(parcel, writeHeader);
    }
}
