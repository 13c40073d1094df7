package app.api

import android.content.Context
import app.lang.ExceptionFormatter

suspend fun sendExceptionCode100(exception: Exception, context: Context): Any? {
    // Reports under code 100 with the formatted exception and no prefix.
    return ErrorReporter.reportCrash("100", ExceptionFormatter.format(exception), context)
}
