/*
 * Reports an exception to the backend under code 100, using the text from ExceptionFormatter.
 */
package app.api

import android.content.Context
import app.lang.ExceptionFormatter

suspend fun SendExceptionCode100(exception: Exception, context: Context): Any? {
    return BackendErrorApi.reportCrash("100", ExceptionFormatter.format(exception), context)
}
