// Stand-in for the map location picker's result (a Leku-style picker library, not served here),
// under the name the app reads it by: the picked point, handed back under "ADDRESS_INTENT".
package location;

import android.os.Parcel;
import android.os.Parcelable;

public final class AddressData implements Parcelable {

    public final double latitude;
    public final double longitude;

    public AddressData(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(latitude);
        out.writeDouble(longitude);
    }

    public static final Creator<AddressData> CREATOR = new Creator<AddressData>() {
        @Override
        public AddressData createFromParcel(Parcel in) {
            return new AddressData(in.readDouble(), in.readDouble());
        }

        @Override
        public AddressData[] newArray(int size) {
            return new AddressData[size];
        }
    };
}
