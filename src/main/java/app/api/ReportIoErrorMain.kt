@file:JvmName("ReportIoErrorMain")

package app.api

import app.lang.ExceptionFormatter
import com.evvirio.vikiroom.MainActivity
import java.io.IOException

/**
 * Отчёт об IOException: код 16 и "IOException: " + описание исключения.
 */
fun ReportIoErrorMain(e: IOException, mainActivity: MainActivity) {
    // Report code 16 is shared with reportResponseErrorMain. Only the "IOException: " prefix tells
    // them apart.
    BackendErrorApi.reportCrash("16", "IOException: " + ExceptionFormatter.format(e), mainActivity)
}
