package app.ui.listeners

import com.evvirio.vikiroom.database.models.Setting as PurposeRecord
import com.evvirio.vikiroom.profile.EditProfile
import java.util.Date

/** Stores the current state of the "hide typing" switch in the settings table. */
class SaveHideTypingSetting(private val editProfile: EditProfile) {
    suspend operator fun invoke() {
        // The switch is read when this runs, not at construction, and saved under id 8.
        val currentState = editProfile.switchHideTyping.isChecked
        val record = PurposeRecord(
            8L, "hideTyping", currentState.toString(), Date().toString())
        editProfile.appDatabase.settingsDao().insert(record)
    }
}
