/*
 * Sends an IOException's formatted stack trace to the backend crash endpoint under error id "7",
 * like the general exception reporter.
 */
package app.login.photo

import app.api.BackendErrorApi
import app.lang.stackTraceToString as format
import android.content.Context
import java.io.IOException

internal suspend fun IOException.reportIoError(context: Context) {
    BackendErrorApi.reportCrash(
        errorId = "7",
        message = this.format(),
        context = context
    )
}
