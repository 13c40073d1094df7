package app.ui

import com.evvirio.vikiroom.database.models.Setting as SettingEntry
import com.google.android.material.switchmaterial.SwitchMaterial
import com.evvirio.vikiroom.database.AppDatabase
import java.util.Date

class SaveDialogStateTask(
    private val material: SwitchMaterial,
    private val database: AppDatabase,
) {
    fun run() {
        // Uses setting id 7, which LoadStatusTask reads back; the switch state is stored as the
        // string "true" or "false", and the save time goes in datetime.
        val stateDialog = SettingEntry(
            id = 7,
            title = "hideDialog",
            value = material.isChecked.toString(),
            datetime = Date().toString()
        )
        database.settingsDao().insert(stateDialog)
    }
}
