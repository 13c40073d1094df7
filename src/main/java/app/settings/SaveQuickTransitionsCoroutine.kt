package app.settings

import com.evvirio.vikiroom.database.models.Setting as PurposeRecord
import java.util.Date

suspend fun saveQuickTransitions(fragment: SettingsDialogHost) {
    // Row id 6 is the key onResume reads back. The switch state is stored as "true" or "false".
    fragment.appDatabase.settingsDao().apply {
        insert(
            PurposeRecord(
                id = 6L,
                title = "quickTransitions",
                value = fragment.switchQuickTransitions.isChecked.toString(),
                datetime = Date().toString()
            )
        )
    }
}
