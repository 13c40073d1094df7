/*
 * Reports an exception from opening a dialog to the backend crash log under code "100", with the
 * stack trace as text; calling the instance runs the suspend report.
 */
package app.ui.listeners

import app.api.BackendErrorApi
import app.lang.ExceptionFormatter
import com.evvirio.vikiroom.profile.Public

class LogDialogInitErrorSuspend(
    private val exception: Exception,
    private val activity: Public
) {

    suspend operator fun invoke() =
        BackendErrorApi.reportCrash(
            "100",
            "openDialogInit: ${ExceptionFormatter.stackTraceToString(exception)}",
            activity.activity
        )
}
