/*
 * Handles the Next click on RegisterLocation. When both stored coordinates are non-blank, it
 * submits the location; otherwise it shows a toast chosen by whether auto location is checked. A
 * NumberFormatException is logged and reported to the backend off the main thread.
 */
package app.listeners

import android.util.Log
import android.view.View
import app.api.BackendErrorApi
import app.lang.ExceptionFormatter
import app.ui.AlertToasts.ToastMaker as AlertToasts
import app.ui.UserPrefs as PrefsStore
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.login.RegisterLocation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RegisterLocationNextClickListener(private val activity: RegisterLocation) : View.OnClickListener {

    override fun onClick(v: View) {
        val location = activity
        try {
            val lon = PrefsStore.getLocationLong(location.activity)
            val lat = PrefsStore.getLocationLat(location.activity)

            // Only blankness is checked here, so a value such as " 12.3 " passes and
            // submitLocation works with whatever is stored.
            if (lon.trim() != "" && lat.trim() != "") {
                location.submitLocation()
            } else {
                // With the auto-location box checked, the user gets a try-later error; with it
                // unchecked, they are asked to enable location or choose one.
                if (location.binding.checkBoxAutoLocation.isChecked) {
                    AlertToasts.showToastWithVibration(location, R.string.error_happened_try_later)
                } else {
                    AlertToasts.showToastWithVibration(location, R.string.enable_location_or_choose_location)
                }
            }
        } catch (exception: NumberFormatException) {
            // The full stack trace is logged locally and also sent in a separate IO coroutine, so
            // the click returns without waiting for the report.
            Log.e("TagLog-RegisterGeo", "Exception: ${ExceptionFormatter.stackTraceToString(exception)}")
            CoroutineScope(Dispatchers.IO).launch {
                BackendErrorApi.reportCrash("10", ExceptionFormatter.stackTraceToString(exception), location.activity)
            }
        }
    }
}
