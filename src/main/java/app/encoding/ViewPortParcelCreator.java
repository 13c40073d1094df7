/*
 * Reads a ViewPortParcel back from a Parcel. It gets the end position from the header, then loops
 * over tagged fields until the data position reaches it, setting each known field by its number, 1
 * to 6. After the loop it checks the header against that position and builds the object.
 */
package app.encoding;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

public final class ViewPortParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = ParcelReader.readHeader(parcel);
        // These defaults stay for any field missing from the parcel. For example, a parcel holding
        // only field 2 yields its width with everything else 0 or false.
        int format = 0;
        int width = 0;
        int height = 0;
        int depth = 0;
        boolean enabled = false;
        float scale = 0.0f;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            // The low 16 bits of the header int give the field number, so header 0x00040003 lands
            // in case 3 and sets height.
            switch ((char) readHeader) {
                case 1:
                    format = ParcelReader.readInt(parcel, readHeader);
                    break;
                case 2:
                    width = ParcelReader.readInt(parcel, readHeader);
                    break;
                case 3:
                    height = ParcelReader.readInt(parcel, readHeader);
                    break;
                case 4:
                    depth = ParcelReader.readInt(parcel, readHeader);
                    break;
                case 5:
                    enabled = ParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 6:
                    scale = ParcelReader.readFloat(parcel, readHeader);
                    break;
                default:
                    // Unknown numbers go to skipUnknownField instead of ending the loop, so a
                    // parcel with extra fields still yields the six known ones.
                    ParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        ParcelReader.validateHeader(parcel, validateObjectHeader);
        return new ViewPortParcel(format, width, height, depth, enabled, scale);
    }

    @Override
    public Object[] newArray(int size) {
        return new ViewPortParcel[size];
    }
}
