package app.settings

import records.PurposeRecord
import java.util.Date

suspend fun saveQuickTransitions(fragment: SettingsDialogHost) {
    // Row id 6 is the key onResume reads back. The switch state is stored as "true" or "false".
    fragment.appDatabase.settingsDao().apply {
        insert(
            PurposeRecord(
                _id = 6L,
                purpose = "quickTransitions",
                condition = fragment.switchQuickTransitions.isChecked.toString(),
                timestamp = Date().toString()
            )
        )
    }
}
