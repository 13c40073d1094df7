/*
 * Reports an exception to the backend under code 100 with no prefix, either as a direct suspend
 * call or wrapped as a coroutine block.
 */
package app.api

import android.content.Context
import app.lang.ExceptionFormatter
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The formatted exception text is sent as is, and the function returns whatever reportCrash
 * returns.
 */
suspend fun sendExceptionCode100Plain(exception: Exception, context: Context): Any? {
    return BackendErrorApi.reportCrash("100", ExceptionFormatter.format(exception), context)
}

/** sendExceptionCode100Plain as a coroutine block; completion is the caller's unused continuation slot. */
class SendExceptionCode100Plain(private val exception: Exception, private val context: Context, completion: Continuation<Unit>? = null) :
    suspend (CoroutineScope) -> Unit {
    /**
     * The scope is ignored and the report result is dropped.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        sendExceptionCode100Plain(exception, context)
    }
}
