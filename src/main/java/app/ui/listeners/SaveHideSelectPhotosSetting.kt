package app.ui.listeners

import com.evvirio.vikiroom.database.models.Setting as PurposeRecord
import com.evvirio.vikiroom.profile.EditProfile
import java.util.Date

/** Stores the current state of the "hide select photos" switch in the settings table. */
class SaveHideSelectPhotosSetting(private val editProfile: EditProfile) {
    suspend operator fun invoke() {
        // The switch is read when this runs, not at construction, and saved under id 9.
        val currentState = editProfile.switchHideSelectPhotos.isChecked
        val record = PurposeRecord(
            9L, "hideSelectPhotos", currentState.toString(), Date().toString())
        editProfile.appDatabase.settingsDao().insert(record)
    }
}
