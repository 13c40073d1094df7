/*
 * Looks up the country and region name for a latitude/longitude pair with the platform Geocoder,
 * stores them with the raw coordinates in the "Edit" shared preferences, and sends them to the
 * server through LocationSync. saveLocation returns the launched Job at once. All work runs on the
 * IO dispatcher in new scopes that are not tied to the activity's lifecycle. A successful sync
 * clears the "defaultLocation" flag. Any exception, including an empty geocoder result, is printed
 * and sent through BackendErrorApi.reportCrash.
 */
package app.location

import android.content.SharedPreferences
import android.location.Address
import android.location.Geocoder
import app.api.BackendErrorApi
import app.sync.LocationSync
import com.evvirio.vikiroom.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

object GeocodeHelper {
    fun saveLocation(mActivity: MainActivity, latitude: Double?, longitude: Double?) = CoroutineScope(Dispatchers.IO).launch {
        try {
            val sharedPre: SharedPreferences = mActivity.getSharedPreferences("Edit", 0)
            // Null coordinates skip all work without any report: nothing is stored, synced or
            // reported.
            if (latitude != null && longitude != null) {
                // Only the first match is requested, on the IO dispatcher since the lookup blocks;
                // an empty result makes get(0) throw, which the catch below reports.
                val regeocodeQuery: List<Address>? =
                    Geocoder(mActivity, Locale.US).getFromLocation(latitude, longitude, 1)
                val country: String? = regeocodeQuery?.get(0)?.countryName
                // adminArea is the top-level administrative region, such as a state or province,
                // and is stored here as the city.
                val city: String? = regeocodeQuery?.get(0)?.adminArea
                // A null country turns into the text "null" rather than "", so it matches neither
                // branch and nothing is saved or reported.
                if (country?.trim().toString() == "") {
                    CoroutineScope(Dispatchers.IO).async {
                        BackendErrorApi.reportCrash(
                            "10",
                            "Invalid address / country is null",
                            mActivity,
                        )
                    }
                } else if (country != null && country.trim().toString() != "") {
                    val locationAddress: String =
                        city?.let { "$country, $city" } ?: run { "$country" }
                    sharedPre.edit().putString("locationAddress", locationAddress).apply()
                    sharedPre.edit().putString("locationCountry", country).apply()
                    // Passing a null city to putString removes the "locationCity" key instead of
                    // storing a value.
                    sharedPre.edit().putString("locationCity", city).apply()
                    sharedPre.edit().putString("locationLat", latitude.toString()).apply()
                    sharedPre.edit().putString("locationLong", longitude.toString()).apply()
                    // The sync runs in its own scope, so the Job returned by saveLocation can
                    // finish before the server update does.
                    CoroutineScope(Dispatchers.IO).launch {
                        val f: Boolean =
                            withContext(Dispatchers.IO) {
                                LocationSync.updateLocation(country, city ?: "", latitude, longitude, mActivity)
                            }
                        // A false result leaves "defaultLocation" unchanged.
                        if (f) {
                            mActivity.getSharedPreferences("Edit", 0).edit()
                                .putBoolean("defaultLocation", false).apply()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CoroutineScope(Dispatchers.IO).async {
                BackendErrorApi.reportCrash("10", e.stackTraceToString(), mActivity)
            }
        }
    }
}
