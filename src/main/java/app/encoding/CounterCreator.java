/*
 * Rebuilds a CounterParcel by reading tagged fields one at a time until the object's end position,
 * choosing how to read each one from the field id in its header. Fields that never appear keep
 * their zero defaults.
 */
package app.encoding;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

public final class CounterCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int first = 0;
        int second = 0;
        int third = 0;
        int fourth = 0;
        long longValue = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Casting the header to char keeps its low 16 bits as the field id; id 5 is read as a
            // long, and ids 2, 3, 4 and 6 as ints.
            switch ((char) header) {
                case 2:
                    first = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    second = ParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    third = ParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    longValue = ParcelReader.readLong(parcel, header);
                    break;
                case 6:
                    fourth = ParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Unrecognised ids are skipped, not rejected.
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // Field 6 becomes the fourth argument and the long from field 5 goes last, so the argument
        // order differs from the id order.
        return new CounterParcel(first, second, third, fourth, longValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CounterParcel[size];
    }
}
