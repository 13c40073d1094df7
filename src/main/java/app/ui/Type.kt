/*
 * safeExecute blocks on a Retrofit call and folds its JSON envelope into an ApiResult. Type only
 * changes how one particular failure message is reported.
 */
package app.ui

import app.gamedata.ApiResult
import com.google.gson.JsonObject
import retrofit2.Call
import java.io.IOException

/** The kind of request safeExecute answers for. */
enum class Type { USE_SERVICE }

/**
 * Runs the call and reads its envelope: success on status "ok". For a used service a balance that
 * is too low gives an empty message; any other failure gives what went wrong.
 */
fun Call<JsonObject>.safeExecute(type: Type): ApiResult = try {
    val body = execute().body()
    // message is read only when it is a JSON primitive, so an object or array in that field counts
    // as no message.
    val message = body?.get("message")?.takeIf { it.isJsonPrimitive }?.asString
    when {
        // A missing body gives a null status and falls through to the failure branches. For
        // example, an HTTP 500 with no readable body ends as ApiResult("error", false).
        body?.get("status")?.asString == "ok" -> ApiResult(null, true)
        type == Type.USE_SERVICE && message == "Not enough vikicoins!" -> ApiResult("", false)
        else -> ApiResult(message ?: "error", false)
    }
} catch (e: IOException) {
    // Only IOException is caught here; any other exception thrown by the call propagates to the
    // caller.
    ApiResult(e.toString(), false)
}
