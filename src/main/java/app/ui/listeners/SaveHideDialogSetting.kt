package app.ui.listeners

import com.evvirio.vikiroom.database.models.Setting as PurposeRecord
import com.evvirio.vikiroom.profile.EditProfile
import java.util.Date

/** Stores the current state of the "hide dialog" switch in the settings table. */
class SaveHideDialogSetting(private val editProfile: EditProfile) {
    suspend operator fun invoke() {
        // The switch is read when this runs, not at construction, and saved under id 7.
        val currentState = editProfile.switchHideDialog.isChecked
        val record = PurposeRecord(
            7L, "hideDialog", currentState.toString(), Date().toString())
        editProfile.appDatabase.settingsDao().insert(record)
    }
}
