package app.ui.listeners

import android.content.Context
import app.sync.LocationSync as LocationUpdater
import app.ui.AlertToasts
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.profile.EditProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetLocationCoroutine(
    private val editProfile: EditProfile,
    private val latitude: Double?,
    private val longitude: Double?,
    private val country: String?,
    private val city: String?) {
    /**
     * country, latitude and longitude must be non-null, because !! throws before any update is
     * sent.
     */
    suspend operator fun invoke() {
        // The location update runs off the main thread; a missing city is sent as an empty string
        val isLocationUpdated = withContext(Dispatchers.IO) { LocationUpdater.updateLocation(country!!, city ?: "", latitude!!, longitude!!, editProfile.selfActivity) }
        // Only a successful update clears defaultLocation in the "Edit" preferences and shows a
        // toast. A failure is silent.
        if (isLocationUpdated) {
            val sharedPreferencesEdit = editProfile.selfActivity.getSharedPreferences("Edit", Context.MODE_PRIVATE)
            sharedPreferencesEdit.edit().putBoolean("defaultLocation", false).apply()
            AlertToasts.ToastMaker.showStringToast(editProfile.selfActivity, R.string.location_success)
        }
    }
}
