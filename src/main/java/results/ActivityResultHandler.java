/*
 * Handles the map picker's result by writing the picked coordinates into RegisterGeo's user at
 * once. A background thread then looks up the address, and the outcome is posted back to the main
 * thread. Only the main thread writes the city, country and field text, and only if the pick is
 * still current.
 */
package results;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.evvirio.vikiroom.login.RegisterGeo;

import java.util.List;
import java.util.Locale;

import location.AddressData;

/**
 * Kind 12: the place picked on the map for RegisterGeo. Its coordinates, and the city and country
 * the geocoder finds there, go into the user, and the location field shows them.
 */
public final class ActivityResultHandler implements ActivityResultCallback<ActivityResult> {
    public final int kind;
    public final Object target;

    public ActivityResultHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        RegisterGeo geo = (RegisterGeo) target;
        Intent data = result.getData();
        // A cancelled pick, missing data or no user leaves everything unchanged.
        if (result.getResultCode() != Activity.RESULT_OK || data == null || geo.classUser == null) return;
        AddressData picked = data.getParcelableExtra("ADDRESS_INTENT");
        if (picked == null) return;
        geo.classUser.latitude = picked.latitude;
        geo.classUser.longitude = picked.longitude;
        // City and country are cleared first, so the names of an earlier place never stay with the
        // new coordinates.
        geo.classUser.city = null;
        geo.classUser.country = null;
        // Geocoder.getFromLocation blocks while it looks up, so it runs off the main thread, with
        // place names requested in the US locale.
        new Thread(() -> {
            List<Address> lookup = null;
            try {
                lookup = new Geocoder(geo, Locale.US).getFromLocation(picked.latitude, picked.longitude, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copied into an effectively final local so the posted lambda can capture it.
            List<Address> found = lookup;
            new Handler(Looper.getMainLooper()).post(() -> {
                // If the user is gone or the coordinates changed while the lookup ran, for example
                // after a second pick, this result is dropped; Double.compare needs the values to
                // match exactly.
                if (geo.classUser == null || Double.compare(geo.classUser.latitude, picked.latitude) != 0
                        || Double.compare(geo.classUser.longitude, picked.longitude) != 0) return;
                if (found != null && !found.isEmpty()) {
                    // The first address's admin area, a region such as a state, is stored as the
                    // city.
                    geo.classUser.city = found.get(0).getAdminArea();
                    geo.classUser.country = found.get(0).getCountryName();
                }
                // With no city the field shows the raw coordinates, so 48.1 and 11.5 read as 48.1,
                // 11.5; otherwise it shows city and country.
                geo.locationInput.setText(geo.classUser.city == null || geo.classUser.city.isEmpty()
                        ? picked.latitude + ", " + picked.longitude
                        : geo.classUser.city + ", " + geo.classUser.country);
            });
        }).start();
    }
}
