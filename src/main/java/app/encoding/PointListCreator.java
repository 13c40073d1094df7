/*
 * Rebuilds a PointList from a Parcel. It reads the header's end position, then loops over tagged
 * fields until the data position reaches it: field 1 is the id, field 2 a typed list of PointF,
 * and any other field is skipped. Absent fields keep 0 and null.
 */
package app.encoding;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

import java.util.ArrayList;

public final class PointListCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = ParcelReader.readHeader(parcel);
        int id = 0;
        ArrayList pointList = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            // Only the low 16 bits of the header choose the field, so header 0x00080002 selects
            // field 2.
            char c = (char) readHeader;
            if (c != 1) {
                if (c != 2) {
                    ParcelReader.skipUnknownField(parcel, readHeader);
                } else {
                    pointList = ParcelReader.readTypedList(parcel, readHeader, PointF.CREATOR);
                }
            } else {
                id = ParcelReader.readInt(parcel, readHeader);
            }
        }
        ParcelReader.validateHeader(parcel, validateObjectHeader);
        return new PointList(id, pointList);
    }

    @Override
    public Object[] newArray(int size) {
        return new PointList[size];
    }
}
