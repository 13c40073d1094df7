/*
 * Reports a response's error body text through BackendErrorApi.reportCrash under code "12" with
 * the RegisterAddPhoto instance.
 */
package app.login.photo

import app.api.BackendErrorApi
import com.google.gson.JsonObject
import com.evvirio.vikiroom.login.RegisterAddPhoto
import retrofit2.Response

class PhotoResponseReporter12(
    private val response: Response<JsonObject>,
    private val photo: RegisterAddPhoto
) {

    fun report(): Any? {
        // Requires an error body; string() consumes it, so report reads it once.
        val body = response.errorBody()!!

        return BackendErrorApi.reportCrash(
            "12",
            body.string(),
            photo
        )
    }
}
