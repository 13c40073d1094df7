package app.api

import android.content.Context
import app.lang.ExceptionFormatter

suspend fun sendExceptionCode100Plain(exception: Exception, context: Context): Any? {
    // Sends exactly the same report as sendExceptionCode100.
    return ErrorReporter.reportCrash("100", ExceptionFormatter.format(exception), context)
}
