/*
 * Handles the answer to a multiple-permission request by asking for the last known location, and
 * does so only when coarse location was granted.
 */
package util

import androidx.activity.result.ActivityResultCallback
import app.location.MainActivityCallbacks
import com.evvirio.vikiroom.MainActivity

/** Coarse location granted: the device location is saved through MainActivityCallbacks → GeocodeHelper. */
class LocationResultCallback(val activity: MainActivity) : ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(result: Map<String, Boolean>) {
        // An entry that is false or absent (null) ends here, and nothing is requested.
        if (result[android.Manifest.permission.ACCESS_COARSE_LOCATION] == true) {
            S3.f_2(activity).lastLocation.addOnCompleteListener(MainActivityCallbacks(activity))
        }
    }
}
