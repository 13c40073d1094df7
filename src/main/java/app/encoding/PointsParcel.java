/*
 * Parcelable that pairs an array of PointF with an int mode. writeToParcel emits the array under
 * field id 2 and the mode under id 3, between a Gc.m call and the Gc.p call that receives its
 * result.
 */
package app.encoding;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.Gc;

import safeparcel.AbstractSafeParcelable;

public final class PointsParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<PointsParcel> CREATOR = new PointsParcelCreator();
    public final int mode;
    public final PointF[] points;

    public PointsParcel(PointF[] points, int mode) {
        this.points = points;
        this.mode = mode;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = Gc.m(parcel, 20293);
        Gc.k(parcel, 2, this.points, flags);
        Gc.s(parcel, 3, 4);
        parcel.writeInt(this.mode);
        Gc.p(parcel, header);
    }
}
