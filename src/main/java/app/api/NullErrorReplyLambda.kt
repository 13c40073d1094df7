/*
 * Reports a NullPointerException under code "13", passing ExceptionFormatter's text for it
 * unchanged as the crash message.
 */
package app.api

import android.content.Context
import app.lang.ExceptionFormatter

class NullErrorReplyLambda(private val exception: NullPointerException, private val context: Context) {
    operator fun invoke() {
        BackendErrorApi.reportCrash(
            "13",
            ExceptionFormatter.format(exception),
            context
        )
    }
}
