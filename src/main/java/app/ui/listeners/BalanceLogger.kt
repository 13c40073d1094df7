/*
 * A suspend lambda that, when run in a coroutine, writes the click-event rows for four event types
 * from the app database to the debug log under the fragment's log tag.
 */
package app.ui.listeners

import android.util.Log
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class BalanceLogger(private val fragment: ProfileFragment, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = log()

    /**
     * The four DAO queries run one after another on whatever thread invokes this, and the
     * type-code labels exist only in the log text.
     */
    fun log() {

        Log.d(fragment.logTag, "LootBoxes: "+fragment.appDatabase.eventsClickDao().getByType(3L).toString())
        Log.d(fragment.logTag, "Premium: "+fragment.appDatabase.eventsClickDao().getByType(1L).toString())
        Log.d(fragment.logTag, "VC: "+fragment.appDatabase.eventsClickDao().getByType(2L).toString())
        Log.d(fragment.logTag, "Games: "+fragment.appDatabase.eventsClickDao().getByType(4L).toString())
    }
}
