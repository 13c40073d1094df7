/*
 * A suspending reporter that sends a failed response under code "20", with the error body object's
 * toString text after "Error: ".
 */
package app.api

import android.content.Context
import com.google.gson.JsonObject
import retrofit2.Response

class ErrorResponseReplyLambda(private val response: Response<JsonObject>, private val context: Context) {
    suspend operator fun invoke() {
        BackendErrorApi.reportCrash(
            "20",
            "Error: "+response.errorBody().toString(),
            context
        )
    }
}
