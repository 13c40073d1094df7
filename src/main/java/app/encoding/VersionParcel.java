/*
 * Parcelable holding three int version parts, two flags and an opacity, written as fields 2
 * through 7 between a Gc.m call and the Gc.p call that takes its result.
 */
package app.encoding;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.Gc;

import safeparcel.AbstractSafeParcelable;

public final class VersionParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<VersionParcel> CREATOR = new VersionParcelCreator();
    public final boolean enabled;
    public final boolean visible;
    public final float opacity;
    public final int major;
    public final int minor;
    public final int patch;

    public VersionParcel(int major, int minor, int patch, boolean enabled, boolean visible, float opacity) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.enabled = enabled;
        this.visible = visible;
        this.opacity = opacity;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = Gc.m(parcel, 20293);
        // Field ids start at 2 and follow constructor order: major 2, minor 3, patch 4, enabled 5,
        // visible 6 and opacity 7. No field 1 is written.
        Gc.s(parcel, 2, 4);
        parcel.writeInt(this.major);
        Gc.s(parcel, 3, 4);
        parcel.writeInt(this.minor);
        Gc.s(parcel, 4, 4);
        parcel.writeInt(this.patch);
        Gc.s(parcel, 5, 4);
        // Booleans become ints, so enabled set to true writes 1 under field 5.
        parcel.writeInt(this.enabled ? 1 : 0);
        Gc.s(parcel, 6, 4);
        parcel.writeInt(this.visible ? 1 : 0);
        Gc.s(parcel, 7, 4);
        parcel.writeFloat(this.opacity);
        Gc.p(parcel, header);
    }
}
