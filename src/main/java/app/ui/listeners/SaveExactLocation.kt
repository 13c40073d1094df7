/*
 * Suspend block that writes one settings row with the fixed id 4 and the key "hideExactLocation".
 * The flag is stored as "true" or "false" text, and the current time is stored beside it.
 */
package app.ui.listeners

import com.evvirio.vikiroom.database.models.Setting as PurposeRecord
import com.evvirio.vikiroom.profile.EditProfile
import kotlinx.coroutines.CoroutineScope
import java.util.Date
import kotlin.coroutines.Continuation

/** Stores the "hide exact location" flag in the settings table under id 4, which EditProfile restores. */
class SaveExactLocation(private val hide: Boolean, private val editProfile: EditProfile, completion: Continuation<Unit>? = null) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Date().toString() stores the time as readable text in the device's default time zone,
        // not as milliseconds.
        val record = PurposeRecord(4L, "hideExactLocation", hide.toString(), Date().toString())
        editProfile.appDatabase.settingsDao().insert(record)
    }
}
