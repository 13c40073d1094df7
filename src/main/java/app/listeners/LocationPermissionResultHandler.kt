/*
 * Receives the result of a multi-permission request for coarse location on RegisterLocation. When
 * the permission is granted, it asks the activity's fused location client for the last known
 * location and passes the result to LastLocationHandler. When it is denied, it turns auto location
 * off and shows a dialog about changing the location setting.
 */
package app.listeners

import android.Manifest
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.PermissionChecker
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.login.RegisterLocation

class LocationPermissionResultHandler(private val activity: RegisterLocation) : ActivityResultCallback<Map<String, Boolean>> {

    override fun onActivityResult(permissions: Map<String, Boolean>) {
        // A missing key counts as denied, so an empty result map takes the denial branch.
        val isCoarseLocationAllowed = permissions.getOrDefault(Manifest.permission.ACCESS_COARSE_LOCATION, false)
        if (isCoarseLocationAllowed) {
            // The permission is checked again before lastLocation is read, and if this check fails
            // despite the granted entry, nothing happens: no request and no dialog.
            if (PermissionChecker.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PermissionChecker.PERMISSION_GRANTED
            ) {
                // lastLocation can succeed with null. LastLocationHandler then asks for a fresh
                // fix.
                activity.fusedLocationClient.lastLocation.addOnSuccessListener(
                    LastLocationHandler(activity)
                )
            }
        } else {
            // User denied permission
            activity.setAutoLocation(false)
            val settingsDialog = AlertDialog.Builder(activity)
            settingsDialog.setTitle(activity.resources.getString(R.string.PermissionError))
            settingsDialog.setMessage(activity.resources.getString(R.string.ToChangeLocationSetting))
            settingsDialog.setPositiveButton(activity.resources.getString(R.string.ToChangeLocationSetting2), NoOpDialogClickListener())
            settingsDialog.show()
        }
    }
}
