/*
 * Reports an IOException under code "19", sending "Error: " followed by ExceptionFormatter's text
 * for the exception.
 */
package app.api

import android.content.Context
import app.lang.ExceptionFormatter
import java.io.IOException

class IoFailureReplyLambda(private val exception: IOException, private val context: Context) {
    operator fun invoke() {
        BackendErrorApi.reportCrash(
            "19",
            "Error: " + ExceptionFormatter.format(exception),
            context
        )
    }
}
