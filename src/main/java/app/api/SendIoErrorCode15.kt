package app.api

import android.content.Context
import app.lang.ExceptionFormatter
import java.io.IOException

suspend fun sendIoErrorCode15(exception: IOException, context: Context): Any? {
    // Shares code 15 with the response-error report; the prefix tells them apart.
    return ErrorReporter.reportCrash("15", "IOException: ${ExceptionFormatter.format(exception)}", context)
}
