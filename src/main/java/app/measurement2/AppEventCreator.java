/*
 * Turns AppEvent objects into Parcel data and back, using numbered fields. writeEventToParcel
 * writes the name, params, origin and timestamp as fields 2 to 5. It wraps them between an opening
 * call and a closing call that share one token. createFromParcel reads fields in any order up to
 * the end position from the header and builds the AppEvent from them.
 */
package app.measurement2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.Gc;

import parcel.ParcelReader;

public final class AppEventCreator implements Parcelable.Creator {
    public static void writeEventToParcel(AppEvent event, Parcel out, int flags) {
        int token = Gc.m(out, 20293);
        Gc.h(out, 2, event.name);
        Gc.g(out, 3, event.params, flags);
        Gc.h(out, 4, event.origin);
        Gc.s(out, 5, 8);
        out.writeLong(event.timestamp);
        Gc.p(out, token);
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        int pos = ParcelReader.readHeader(in);
        String name = null;
        EventParams params = null;
        String origin = null;
        // Fields that are absent keep these defaults: null for the strings and the params, and 0
        // for the timestamp.
        long timestamp = 0;
        while (in.dataPosition() < pos) {
            int field = in.readInt();
            // The cast to char keeps only the low 16 bits of the field header for the switch.
            // Unknown field numbers are skipped, not treated as errors, so extra fields don't stop
            // the read.
            switch ((char) field) {
                case 2:
                    name = ParcelReader.readString(in, field);
                    break;
                case 3:
                    params = ParcelReader.readParcelable(in, field, EventParams.CREATOR);
                    break;
                case 4:
                    origin = ParcelReader.readString(in, field);
                    break;
                case 5:
                    timestamp = ParcelReader.readLong(in, field);
                    break;
                default:
                    ParcelReader.skip(in, field);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(in, pos);
        return new AppEvent(name, params, origin, timestamp);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AppEvent[size];
    }
}
