/*
 * Takes a finished location task and passes its latitude and longitude to applyLocation; a failed
 * task or a null result passes null for both coordinates.
 */
package app.ui.listeners

import android.location.Location
import com.evvirio.vikiroom.profile.EditProfile
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class LocationCompleteListener(val profile: EditProfile) : OnCompleteListener<Location> {
    override fun onComplete(loc: Task<Location>) {
        val location = if (loc.isSuccessful) loc.result as Location? else null
        val latitude = location?.latitude
        val longitude = (if (loc.isSuccessful) loc.result as Location? else null)?.longitude
        profile.applyLocation(latitude, longitude)
    }
}
