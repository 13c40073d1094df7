/*
 * Reports a profile-update response to the backend as error id "11" with its error body text. It
 * takes a RegisterAddPhoto as the context, and the error body must be non-null.
 */
package app.login.photo

import app.api.BackendErrorApi
import com.google.gson.JsonObject
import retrofit2.Response
import com.evvirio.vikiroom.login.RegisterAddPhoto

internal suspend fun Response<JsonObject>.reportProfileUpdateSuccess(context: RegisterAddPhoto) {
    BackendErrorApi.reportCrash(
        errorId = "11",
        message = errorBody()!!.string(),
        context = context
    )
}
