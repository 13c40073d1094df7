@file:JvmName("ReportIoErrorContext")

package app.api

import android.content.Context
import app.lang.ExceptionFormatter
import java.io.IOException

/**
 * Отчёт об IOException: код 17 и "IOException: " + описание исключения.
 */
fun ReportIoErrorContext(e: IOException, context: Context) {
    // Report code 17 is shared with reportResponseErrorContext. Only the "IOException: " prefix
    // tells them apart.
    BackendErrorApi.reportCrash("17", "IOException: " + ExceptionFormatter.format(e), context)
}
