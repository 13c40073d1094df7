/*
 * Parcelable carrying a shape's int and float parameters plus arrays of ShapeEntryParcel and
 * PointsParcel. It is written as fifteen fields, ids 1 to 15, between a Gc.m call and the Gc.p
 * call given that call's result. Each scalar follows a Gc.s(parcel, id, 4) call and a raw write,
 * while the two arrays go through Gc.k together with the write flags.
 */
package app.encoding;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.Gc;

import safeparcel.AbstractSafeParcelable;

public final class ShapeParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ShapeParcel> CREATOR = new ShapeParcelCreator();
    public final float alpha;
    public final PointsParcel[] children;
    public final float items;
    public final ShapeEntryParcel[] id;
    public final int kind;
    public final float maxX;
    public final float maxY;
    /**
     * minX is an int while the other bounds are floats, so it is written with writeInt under id 2.
     */
    public final int minX;
    public final float minY;
    public final float padBottom;
    public final float padStart;
    public final float padTop;
    public final float rotation;
    public final float scaleX;
    public final float scaleY;

    /**
     * Constructor argument order is not field id order. rotation is the ninth argument but is
     * written as field 14, and id, the tenth argument, is written as field 9, with padTop,
     * padBottom and padStart following as 10 to 12.
     */
    public ShapeParcel(int kind, int minX, float minY, float maxX, float maxY, float scaleX, float scaleY, float items, float rotation, ShapeEntryParcel[] id, float padTop, float padBottom, float padStart, PointsParcel[] children, float alpha) {
        this.kind = kind;
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.items = items;
        this.rotation = rotation;
        this.id = id;
        this.padTop = padTop;
        this.padBottom = padBottom;
        this.padStart = padStart;
        this.children = children;
        this.alpha = alpha;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = Gc.m(parcel, 20293);
        Gc.s(parcel, 1, 4);
        parcel.writeInt(this.kind);
        Gc.s(parcel, 2, 4);
        parcel.writeInt(this.minX);
        Gc.s(parcel, 3, 4);
        parcel.writeFloat(this.minY);
        Gc.s(parcel, 4, 4);
        parcel.writeFloat(this.maxX);
        Gc.s(parcel, 5, 4);
        parcel.writeFloat(this.maxY);
        Gc.s(parcel, 6, 4);
        parcel.writeFloat(this.scaleX);
        Gc.s(parcel, 7, 4);
        parcel.writeFloat(this.scaleY);
        Gc.s(parcel, 8, 4);
        parcel.writeFloat(this.items);
        // The id array sits between the scalar runs as field 9, and unlike the scalar writes, Gc.k
        // is also handed flags.
        Gc.k(parcel, 9, this.id, flags);
        Gc.s(parcel, 10, 4);
        parcel.writeFloat(this.padTop);
        Gc.s(parcel, 11, 4);
        parcel.writeFloat(this.padBottom);
        Gc.s(parcel, 12, 4);
        parcel.writeFloat(this.padStart);
        Gc.k(parcel, 13, this.children, flags);
        Gc.s(parcel, 14, 4);
        parcel.writeFloat(this.rotation);
        Gc.s(parcel, 15, 4);
        parcel.writeFloat(this.alpha);
        Gc.p(parcel, header);
    }
}
