// Stand-in for the map location picker's intent builder (a Leku-style picker library, not served
// here), under the shrunk name the app uses: start point b (latitude) / c (longitude) and zoom d,
// the map's look (a, e, f, m switches; g..j marker and place colours, k marker drawable, l raw map
// style). a(context) builds the Intent that opens the picker, y8.LocationPickerActivity.
package y8;

import android.content.Context;
import android.content.Intent;

public final class c_2 {

    public boolean a;
    public double b;
    public double c;
    public float d;
    public boolean e;
    public boolean f;
    public int g;
    public int h;
    public int i;
    public int j;
    public int k;
    public int l;
    public boolean m;

    public Intent a(Context context) {
        Intent intent = new Intent(context, LocationPickerActivity.class);
        intent.putExtra(LocationPickerActivity.EXTRA_LATITUDE, b);
        intent.putExtra(LocationPickerActivity.EXTRA_LONGITUDE, c);
        return intent;
    }
}
