// Stand-in for the map location picker's screen (a Leku-style picker library, not served here):
// it answers at once, with no map, as if the user confirmed a point: the point in the setting
// vikiroom.location.picked = "<latitude>,<longitude>" (a system property) when it is set, else the
// start point it was opened with. The answer is RESULT_OK with a location.AddressData under
// "ADDRESS_INTENT".
package y8;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import location.AddressData;

public final class LocationPickerActivity extends Activity {

    static final String EXTRA_LATITUDE = "latitude";
    static final String EXTRA_LONGITUDE = "longitude";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        double latitude = getIntent().getDoubleExtra(EXTRA_LATITUDE, 0.0);
        double longitude = getIntent().getDoubleExtra(EXTRA_LONGITUDE, 0.0);
        String picked = System.getProperty("vikiroom.location.picked", "").trim();
        if (!picked.isEmpty()) {
            String[] parts = picked.split(",");
            latitude = Double.parseDouble(parts[0].trim());
            longitude = Double.parseDouble(parts[1].trim());
        }
        setResult(RESULT_OK, new Intent().putExtra("ADDRESS_INTENT", new AddressData(latitude, longitude)));
        finish();
    }
}
