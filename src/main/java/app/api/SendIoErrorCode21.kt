package app.api

import android.content.Context
import app.lang.ExceptionFormatter
import java.io.IOException

suspend fun sendIoErrorCode21(exception: IOException, context: Context): Any? {
    // Shares code 21 with the response-error report; the prefix tells them apart.
    return ErrorReporter.reportCrash("21", "IOException: ${ExceptionFormatter.format(exception)}", context)
}
