/*
 * An immutable value holding an id, a rectangle, seven floats and two point lists. It writes
 * itself into a Parcel as fields numbered 1 to 11, and its CREATOR is a LayoutParcelCreator.
 */
package app.encoding;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.AbstractSafeParcelable;

import com.google.android.gms.internal.ads.Gc;

import java.util.ArrayList;

public final class LayoutParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<LayoutParcel> CREATOR = new LayoutParcelCreator();
    public final int id;
    public final Rect bounds;
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public final float scaleX;
    public final float scaleY;
    public final float rotation;
    public final ArrayList pointsA;
    public final ArrayList pointsB;

    /**
     * The lists are stored without copying, so later changes made by the caller show up both here
     * and in what writeToParcel writes.
     */
    public LayoutParcel(int id, Rect bounds, float left, float top, float right, float bottom, float scaleX, float scaleY, float rotation, ArrayList pointsA, ArrayList pointsB) {
        this.id = id;
        this.bounds = bounds;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
        this.pointsA = pointsA;
        this.pointsB = pointsB;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned position is kept and passed to the closing call after field 11, so every
        // field write must stay between those two calls. A reader keys on these field numbers, the
        // way ViewPortParcelCreator does for its own class, so renumbering or reusing them would
        // change how existing parcels decode.
        int headerPosition = Gc.m(parcel, 20293);
        // Each fixed-size field is written as a call carrying its field number and 4, followed by
        // the four-byte int or float itself.
        Gc.s(parcel, 1, 4);
        parcel.writeInt(id);
        // The rectangle (field 2) and both lists (fields 10 and 11) go through single calls with
        // no separate value write.
        Gc.g(parcel, 2, bounds, flags);
        Gc.s(parcel, 3, 4);
        parcel.writeFloat(left);
        Gc.s(parcel, 4, 4);
        parcel.writeFloat(top);
        Gc.s(parcel, 5, 4);
        parcel.writeFloat(right);
        Gc.s(parcel, 6, 4);
        parcel.writeFloat(bottom);
        Gc.s(parcel, 7, 4);
        parcel.writeFloat(scaleX);
        Gc.s(parcel, 8, 4);
        parcel.writeFloat(scaleY);
        Gc.s(parcel, 9, 4);
        parcel.writeFloat(rotation);
        Gc.l(parcel, 10, pointsA);
        Gc.l(parcel, 11, pointsB);
        Gc.p(parcel, headerPosition);
    }
}
