/*
 * Stores the Quick Transitions switch as settings row 6, titled "quickTransitions".
 * ActionClickTask wraps the write for ActionClickListener kind 0.
 */
package app.settings

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import com.evvirio.vikiroom.database.models.Setting as PurposeRecord
import java.util.Date

/**
 * Row 6 is the id that SettingsDialogHost.onResume reads back. The value is the switch's state at
 * run time, written as "true" or "false".
 */
suspend fun saveQuickTransitions(fragment: SettingsDialogHost) {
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

/** saveQuickTransitions as the block ActionClickListener kind 0 launches; completion is its unused continuation slot. */
class ActionClickTask(
    private val fragment: SettingsDialogHost,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = saveQuickTransitions(fragment)
}
