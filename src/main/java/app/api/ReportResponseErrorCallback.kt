@file:JvmName("ReportResponseErrorCallback")

package app.api

import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import retrofit2.Response

/**
 * Отчёт об ошибке ответа: код 18 и "Error: " + тело ошибки.
 */
fun reportResponseErrorCallback(response: Response<JsonObject>, callback: AppCompatActivity) {
    BackendErrorApi.reportCrash("18", "Error: " + response.errorBody()?.string(), callback)
}
