package app.ui.listeners

import android.location.Location
import android.os.Build
import app.listeners.LocationTaskListener
import app.listeners.TaskResultCallback
import app.ui.AlertToasts
import com.evvirio.vikiroom.profile.EditProfile
import handlers.TaskEventHandler
import tasks.CallbackExecutors
import tasks.RequestOptions

/**
 * Uses the last known location if there is one, else requests a fresh one on API 31 and up, else
 * turns auto location off.
 */
class LocationLookup(val profile: EditProfile) : (Location?) -> Unit {
    override fun invoke(location: Location?) {
        if (location != null) {
            profile.applyLocation(location.latitude, location.longitude)
            return
        }

        if (Build.VERSION.SDK_INT >= 31) {
            val helper = profile.fusedLocationClient

            val task = helper.requestCurrentLocation(RequestOptions())
            val locationCompleteListener = LocationCompleteListener(profile)
            // Several listeners are attached to the same task, and each gets the result
            // independently.
            task.addOnCompleteListener(locationCompleteListener)
            task.addListener(TaskEventHandler(profile))
            task.addListenerWithExecutor(CallbackExecutors.MAIN, LocationTaskListener(profile))
            task.addResultListener(TaskResultCallback(LocationResultHandler(profile)))
            return
        }

        AlertToasts.ToastMaker.showToastWithVibration(profile.selfActivity, 2131952051)
        // Auto location is turned off after the toast on API levels below 31.
        profile.setAutoLocation(false, true)
    }
}
