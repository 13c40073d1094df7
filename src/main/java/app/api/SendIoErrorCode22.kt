/*
 * Reports an IOException to the backend under code 22, either as a direct suspend call or wrapped
 * as a coroutine block.
 */
package app.api

import android.content.Context
import app.lang.ExceptionFormatter
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The formatted exception text gets an "IOException: " prefix before it is sent.
 */
suspend fun sendIoErrorCode22(exception: IOException, context: Context): Any? {
    return BackendErrorApi.reportCrash("22", "IOException: ${ExceptionFormatter.format(exception)}", context)
}

/** sendIoErrorCode22 as a coroutine block; completion is the caller's unused continuation slot. */
class SendIoErrorCode22(private val exception: IOException, private val context: Context, completion: Continuation<Unit>? = null) :
    suspend (CoroutineScope) -> Unit {
    /**
     * The scope is ignored and the report result is dropped.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        sendIoErrorCode22(exception, context)
    }
}
