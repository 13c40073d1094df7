/*
 * Builds a settings record with id 103 and key "PURPOSE_THREE", storing enabled as "true" or
 * "false" with the current date as text, and inserts it.
 */
package app.ui.listeners

import com.evvirio.vikiroom.database.models.Setting as PurposeRecord
import com.evvirio.vikiroom.profile.EditProfile
import java.util.Date

/** Stores the "purpose three" flag in the settings table. */
class SavePurposeThree(private val enabled: Boolean, private val editProfile: EditProfile) {
    suspend operator fun invoke() {
        val record = PurposeRecord(103L, "PURPOSE_THREE", enabled.toString(), Date().toString())
        editProfile.appDatabase.settingsDao().insert(record)
    }
}
