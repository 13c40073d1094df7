/*
 * An immutable value made of four ints, a flag and a float. It writes itself into a Parcel as
 * fields 1 to 6 and is rebuilt through CREATOR by ViewPortParcelCreator.
 */
package app.encoding;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.AbstractSafeParcelable;

import com.google.android.gms.internal.ads.Gc;

public final class ViewPortParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ViewPortParcel> CREATOR = new ViewPortParcelCreator();
    public final int format;
    public final int width;
    public final int height;
    public final int depth;
    public final boolean enabled;
    public final float scale;

    public ViewPortParcel(int format, int width, int height, int depth, boolean enabled, float scale) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.enabled = enabled;
        this.scale = scale;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The saved position is passed back to the closing call after field 6, so any new field
        // must be written between the two calls.
        int headerPosition = Gc.m(parcel, 20293);
        Gc.s(parcel, 1, 4);
        parcel.writeInt(format);
        Gc.s(parcel, 2, 4);
        parcel.writeInt(width);
        Gc.s(parcel, 3, 4);
        parcel.writeInt(height);
        Gc.s(parcel, 4, 4);
        parcel.writeInt(depth);
        Gc.s(parcel, 5, 4);
        // The boolean is written as an int, 1 for true and 0 for false, in the same four-byte slot
        // as the other fields.
        parcel.writeInt(enabled ? 1 : 0);
        Gc.s(parcel, 6, 4);
        parcel.writeFloat(scale);
        Gc.p(parcel, headerPosition);
    }
}
