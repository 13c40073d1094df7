/*
 * Reports a text error to the backend under code 21, either as a direct suspend call or wrapped as
 * a coroutine block.
 */
package app.api

import android.content.Context
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The text gets an "Error: " prefix, so a null errorText is sent as "Error: null".
 */
suspend fun sendErrorCode21(errorText: String?, context: Context): Any? {
    val message = "Error: $errorText"
    return BackendErrorApi.reportCrash("21", message, context)
}

/** sendErrorCode21 as a coroutine block; completion is the caller's unused continuation slot. */
class SendErrorCode21(private val errorText: String?, private val context: Context, completion: Continuation<Unit>? = null) :
    suspend (CoroutineScope) -> Unit {
    /**
     * The scope is ignored and the report result is dropped.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        sendErrorCode21(errorText, context)
    }
}
