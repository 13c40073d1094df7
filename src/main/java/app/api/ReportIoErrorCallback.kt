@file:JvmName("ReportIoErrorCallback")

package app.api

import androidx.appcompat.app.AppCompatActivity
import app.lang.ExceptionFormatter
import java.io.IOException

/**
 * Отчёт об IOException: код 18 и "IOException: " + описание исключения.
 */
fun reportIoErrorCallback(e: IOException, callback: AppCompatActivity) {
    // Report code 18 is shared with reportResponseErrorCallback. Only the "IOException: " prefix
    // tells them apart.
    BackendErrorApi.reportCrash("18", "IOException: " + ExceptionFormatter.format(e), callback)
}
