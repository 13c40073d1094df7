/*
 * Reports an exception to the backend crash endpoint as error id "100", with an "Auth:" message
 * prefix.
 */
package app.login.photo

import app.api.BackendErrorApi
import android.content.Context

internal suspend fun Exception.reportAuthFailure(context: Context) {
    BackendErrorApi.reportCrash(
        errorId = "100",
        message = "Auth: ${this.stackTrace}",
        context = context
    )
}
