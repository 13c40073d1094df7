/*
 * Reacts to the auto-location switch on the profile editor. Turning it on first enables
 * auto-location, then checks that device location is on. If it is, coarse location permission is
 * requested through the activity's launcher; otherwise the flag is reverted and the user is asked
 * to enable GPS. Turning it off just disables auto-location.
 */
package app.ui.listeners

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.widget.CompoundButton
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.profile.EditProfile
import app.ui.SheetDialogs

class LocationToggleListener(
    private val activity: EditProfile
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            activity.setAutoLocation(true, true)

            val context = activity.selfActivity
            // API 28 and later ask LocationManager directly; older versions read LOCATION_MODE,
            // which defaults to OFF when unset, so any other mode counts as enabled.
            val gpsEnabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                    .isLocationEnabled
            } else {
                Settings.Secure.getInt(
                    context.contentResolver,
                    Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF
                ) != Settings.Secure.LOCATION_MODE_OFF
            }

            if (!gpsEnabled) {
                activity.setAutoLocation(false, true)
                SheetDialogs.showMessageRes(context, R.string.enable_gps)
                return
            }

            activity.addressPickerLauncher.launch(
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)
            )
        } else {
            activity.setAutoLocation(false, true)
        }
    }
}
