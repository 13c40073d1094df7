package app.ui.listeners

import com.evvirio.vikiroom.profile.EditProfile
import com.evvirio.vikiroom.database.models.Setting as PurposeRecord
import java.util.Date

class PurposeOneSaver(
    private val value: Boolean,
    private val profile: EditProfile
) {
    // Stores the flag for purpose one together with the current time.
    suspend fun save() {
        // The value is stored as the text "true" or "false", and the time as Date.toString() text.
        val record = PurposeRecord(
            101L,
            "PURPOSE_ONE",
            value.toString(),
            Date().toString()
        )
        profile.appDatabase.purposeDao().insert(record)
    }
}
