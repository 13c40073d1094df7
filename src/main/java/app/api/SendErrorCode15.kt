package app.api

import android.content.Context
import com.google.gson.JsonObject
import retrofit2.Response as ApiResponse

suspend fun sendErrorCode15(response: ApiResponse<JsonObject>, context: Context): Any? {
    // Only the error body appears in the report, not the status code.
    val message = "Error: ${response.errorBody()}"
    return ErrorReporter.reportCrash("15", message, context)
}
