/*
 * Adapts an exception into a suspend lambda over a coroutine scope; invoking it ignores the scope
 * and reports the stack trace through BackendErrorApi.reportCrash with code "100".
 */
package app.api

import android.content.Context
import app.lang.ExceptionFormatter
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class PostSkipRecLambda(val exception: Exception, val logger: Context, completion: Continuation<Unit>? = null) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) { execute() }
    fun execute() = BackendErrorApi.reportCrash("100", "postSkipRec: ${
        (exception ?: null)?.let(
            ExceptionFormatter::stackTraceToString
        )
    }", logger)
}
