package app.ui.listeners

import com.evvirio.vikiroom.profile.EditProfile
import com.evvirio.vikiroom.database.models.Setting as PurposeRecord
import java.util.Date

class PurposeTwoSaver(
    private val value: Boolean,
    private val profile: EditProfile
) {
    // Stores the flag for purpose two together with the current time.
    suspend fun save() {
        // This matches purpose one but with id 102L; the time text uses the default time zone.
        val record = PurposeRecord(
            102L,
            "PURPOSE_TWO",
            value.toString(),
            Date().toString()
        )
        profile.appDatabase.purposeDao().insert(record)
    }
}
