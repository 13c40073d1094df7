/*
 * Reports a profile-update response to the backend as error id "7" with its error body text. The
 * error body must be non-null, or the non-null assertion throws.
 */
package app.login.photo

import app.api.BackendErrorApi
import com.google.gson.JsonObject
import retrofit2.Response
import android.content.Context

internal suspend fun Response<JsonObject>.reportProfileUpdateError(context: Context) {
    BackendErrorApi.reportCrash(
        errorId = "7",
        message = errorBody()!!.string(),
        context = context
    )
}
