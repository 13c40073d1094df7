/*
 * Reports any caught exception to the backend crash reporter under code "100", using
 * ExceptionFormatter's text as the message.
 */
package app.api

import android.content.Context
import app.lang.ExceptionFormatter

class ExceptionReplyLambda(private val exception: Exception, private val context: Context) {
    operator fun invoke() {
        BackendErrorApi.reportCrash(
            "100",
            ExceptionFormatter.format(exception),
            context
        )
    }
}
