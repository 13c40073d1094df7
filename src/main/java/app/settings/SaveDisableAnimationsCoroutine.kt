package app.settings

import records.PurposeRecord
import java.util.Date

suspend fun saveDisableAnimations(fragment: SettingsDialogHost) {
    // Row id 5 is the key onResume reads back. The switch state is stored as "true" or "false".
    fragment.appDatabase.settingsDao().apply {
        insert(
            PurposeRecord(
                _id = 5L,
                purpose = "disableAnim",
                condition = fragment.switchDisableAnimations.isChecked.toString(),
                timestamp = Date().toString()
            )
        )
    }
}
