/*
 * Reports an IOException to the backend crash reporter under code "13", with "IOException: "
 * before the formatted exception text.
 */
package app.api

import android.content.Context
import app.lang.ExceptionFormatter
import java.io.IOException

class IoErrorReplyLambda(private val exception: IOException, private val context: Context) {
    operator fun invoke() {
        BackendErrorApi.reportCrash(
            "13",
            "IOException: ${ExceptionFormatter.format(exception)}",
            context
        )
    }
}
