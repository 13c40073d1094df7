/*
 * Handles the result of a last-known-location lookup for the RegisterLocation screen. A cached fix
 * goes straight to resolveAddress. Without a fix, Android 12 (API 31, S) and later ask the fused
 * provider for a fresh high-accuracy fix and hand the outcome to four listener objects. Older
 * versions show the unknown-location toast and turn automatic location off.
 */
package app.listeners

import android.location.Location
import android.os.Build
import app.ui.AlertToasts.ToastMaker as AlertToasts
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.TaskExecutors
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.login.RegisterLocation

/**
 * Success handler for lastLocation. A null location means there is no cached fix.
 */
class LastLocationHandler(private val activity: RegisterLocation) : (Location?) -> Unit {
    override fun invoke(location: Location?) {
        if (location != null) {
            // Only latitude and longitude are passed on; the accuracy, time and other fields of
            // the Location are dropped.
            activity.resolveAddress(location.latitude, location.longitude)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The token source is never cancelled, so the request runs until the provider answers.
            val currentLocationTask = activity.fusedLocationClient.getCurrentLocation(
                Priority.PRIORITY_HIGH_ACCURACY, CancellationTokenSource().token
            )
            // All four listeners watch the same task. The complete listener runs on failure as well
            // as on success.
            currentLocationTask.addOnCompleteListener(LocationCallbackAdapter(activity))
            currentLocationTask.addOnFailureListener(LatchTaskCallback(activity))
            currentLocationTask.addOnCanceledListener(TaskExecutors.MAIN_THREAD, TaskResultCallback(activity))
            currentLocationTask.addOnSuccessListener(LocationSuccessForwarder(LocationResultHandler(activity)))
        } else {
            AlertToasts.showToastWithVibration(activity.activity, R.string.UnknownLocation)
            activity.setAutoLocation(false)
        }
    }
}
