/*
 * Stores the Disable Animations switch as settings row 5, titled "disableAnim". FragmentClickTask
 * wraps the write so FragmentLaunchClickListener can launch it.
 */
package app.settings

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import com.evvirio.vikiroom.database.models.Setting as PurposeRecord
import java.util.Date

/**
 * The switch is read when the coroutine runs. Boolean.toString gives "true" or "false", which
 * SettingsUpdateRunnable later compares against "true".
 */
suspend fun saveDisableAnimations(fragment: SettingsDialogHost) {
    fragment.appDatabase.settingsDao().apply {
        insert(
            PurposeRecord(
                id = 5L,
                title = "disableAnim",
                value = fragment.switchDisableAnimations.isChecked.toString(),
                datetime = Date().toString()
            )
        )
    }
}

/** saveDisableAnimations as the block FragmentLaunchClickListener launches; completion is its unused continuation slot. */
class FragmentClickTask(
    private val fragment: SettingsDialogHost,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = saveDisableAnimations(fragment)
}
