package app.api

import android.content.Context
import com.google.gson.JsonObject
import retrofit2.Response
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun sendErrorCode15(response: Response<JsonObject>, context: Context): Any? {
    // Only the error body appears in the report, not the status code.
    val message = "Error: ${response.errorBody()?.string()}"
    return BackendErrorApi.reportCrash("15", message, context)
}

/** sendErrorCode15 as a coroutine block; completion is the caller's unused continuation slot. */
class SendErrorCode15(private val response: Response<JsonObject>, private val context: Context, completion: Continuation<Unit>? = null) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sendErrorCode15(response, context)
    }
}
