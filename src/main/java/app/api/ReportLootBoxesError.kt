/*
 * Reports a getLootBoxes exception under code 100; the class wraps the same call as a suspend
 * block, which can be passed to a coroutine builder such as launch.
 */
package app.api

import android.content.Context
import app.lang.ExceptionFormatter
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

fun reportLootBoxesError(e: Exception, context: Context) {
    BackendErrorApi.reportCrash("100", "getLootBoxes: " + ExceptionFormatter.format(e), context)
}

/** reportLootBoxesError as a coroutine block; completion is the caller's unused continuation slot. */
class ReportLootBoxesError(private val e: Exception, private val context: Context, completion: Continuation<Unit>? = null) :
    suspend (CoroutineScope) -> Unit {
    /**
     * Ignores the scope and makes the report within the running coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        reportLootBoxesError(e, context)
    }
}
