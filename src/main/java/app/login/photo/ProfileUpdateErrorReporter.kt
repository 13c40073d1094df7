package app.login.photo

import app.api.BackendErrorApi
import app.json.JsonObject
import app.net.ApiResponse
import com.evvirio.vikiroom.login.Auth

/**
 * Reports code "7" with the error body text; throws if errorBody is null.
 */
internal suspend fun ApiResponse<JsonObject>.reportProfileUpdateError(context: Auth) {
    BackendErrorApi.reportCrash(
        crashCode = "7",
        message = errorBody!!.text(),
        context = context
    )
}
