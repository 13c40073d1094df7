@file:JvmName("ReportResponseErrorMain")

package app.api

import com.google.gson.JsonObject
import com.evvirio.vikiroom.MainActivity
import retrofit2.Response

/**
 * Отчёт об ошибке ответа: код 16 и "Error: " + тело ошибки.
 */
fun ReportResponseErrorMain(response: Response<JsonObject>, mainActivity: MainActivity) {
    BackendErrorApi.reportCrash("16", "Error: " + response.errorBody()?.string(), mainActivity)
}
