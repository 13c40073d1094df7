/*
 * Sends an exception's formatted stack trace to the backend crash endpoint under error id "7".
 */
package app.login.photo

import app.api.BackendErrorApi
import app.lang.stackTraceToString as format
import android.content.Context

internal suspend fun Exception.reportException(context: Context) {
    BackendErrorApi.reportCrash(
        errorId = "7",
        message = this.format(),
        context = context
    )
}
