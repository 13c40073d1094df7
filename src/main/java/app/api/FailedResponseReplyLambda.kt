/*
 * Reports a failed API response under code "19", sending "Error: " plus the error body text, or
 * "Error: null" when there is no body.
 */
package app.api

import android.content.Context
import com.google.gson.JsonObject
import retrofit2.Response

class FailedResponseReplyLambda(private val response: Response<JsonObject>, private val context: Context) {
    operator fun invoke() {
        BackendErrorApi.reportCrash(
            "19",
            "Error: " + response.errorBody()?.string(),
            context
        )
    }
}
