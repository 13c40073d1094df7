/*
 * Reacts to the auto-location switch on RegisterLocation. Turning it on first marks auto location
 * as on and then checks that device location services are enabled. If they are off, it reverts the
 * flag and shows a message. Otherwise it launches the coarse location request, whose result goes
 * to the callback registered with locationPermissionRequest.
 */
package app.listeners

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.CompoundButton
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.login.RegisterLocation
import app.ui.SheetDialogs.showMessageRes

class LocationSwitchListener(private val activity: RegisterLocation) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            activity.setAutoLocation(true)
            val context: Context = activity.activity

            // LocationManager.isLocationEnabled exists only from API 28, so older versions read
            // the LOCATION_MODE secure setting and treat a missing value as off.
            @Suppress("DEPRECATION")
            val isLocationEnabled =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val locationManager =
                        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    locationManager.isLocationEnabled
                } else {
                    val locationMode = Settings.Secure.getInt(
                        context.contentResolver,
                        Settings.Secure.LOCATION_MODE,
                        Settings.Secure.LOCATION_MODE_OFF
                    )
                    locationMode != Settings.Secure.LOCATION_MODE_OFF

                }
            if (!isLocationEnabled) {
                // The flag was set on before the check and is reverted here, so a device with
                // location services off ends with auto location off.
                activity.setAutoLocation(false)
                showMessageRes(
                    context = context,
                    R.string.please_turn_on_your_location // Message
                )
                return
            }

            activity.locationPermissionRequest.launch(
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        } else {

            // Turning the switch off only shows the manual address container and the auto-location
            // card; it does not call setAutoLocation(false).
            activity.binding.containerEditAddress.visibility = View.VISIBLE
            activity.binding.cardAutoLocation.visibility = View.VISIBLE
        }
    }
}
