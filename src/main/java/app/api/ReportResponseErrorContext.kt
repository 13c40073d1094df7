@file:JvmName("ReportResponseErrorContext")

package app.api

import android.content.Context
import com.google.gson.JsonObject
import retrofit2.Response

/**
 * Отчёт об ошибке ответа: код 17 и "Error: " + тело ошибки.
 */
fun ReportResponseErrorContext(response: Response<JsonObject>, context: Context) {
    BackendErrorApi.reportCrash("17", "Error: " + response.errorBody()?.string(), context)
}
