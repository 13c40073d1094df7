/*
 * Resolves a location for the edit profile: a known location is applied at once. Otherwise, on API
 * 31 or later, a fresh high-accuracy fix is requested. On older versions a vibrating toast says
 * the location is unknown and automatic location is switched off through setAutoLocation.
 */
package app.ui.listeners

import com.evvirio.vikiroom.R
import android.location.Location
import android.os.Build
import app.listeners.LocationCallbackAdapter as LocationTaskListener
import app.listeners.TaskResultCallback
import app.ui.AlertToasts
import com.evvirio.vikiroom.profile.EditProfile
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.TaskExecutors
import handlers.TaskEventHandler

class LocationLookup(val profile: EditProfile) : (Location?) -> Unit {
    override fun invoke(location: Location?) {
        if (location != null) {
            profile.applyLocation(location.latitude, location.longitude)
            return
        }

        if (Build.VERSION.SDK_INT >= 31) {
            val helper = profile.fusedLocationClient

            // The CancellationTokenSource is created inline and not kept, so nothing here can
            // cancel the request.
            val task = helper.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, CancellationTokenSource().token)
            val locationCompleteListener = LocationCompleteListener(profile)
            // Four listeners are attached, so a successful task reaches both the completion
            // listener and the success handler.
            task.addOnCompleteListener(locationCompleteListener)
            task.addOnFailureListener(TaskEventHandler(profile))
            task.addOnCanceledListener(TaskExecutors.MAIN_THREAD, LocationTaskListener(profile))
            task.addOnSuccessListener(TaskResultCallback(LocationResultHandler(profile)))
            return
        }

        AlertToasts.ToastMaker.showToastWithVibration(profile.selfActivity, R.string.location_unknown)
        profile.setAutoLocation(false, true)
    }
}
