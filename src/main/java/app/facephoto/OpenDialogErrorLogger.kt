/*
 * Sends the formatted exception to BackendErrorApi.reportCrash under code "100", prefixed with
 * openDialogInit, and returns whatever reportCrash returns.
 */
package app.facephoto

import android.content.Context
import app.api.BackendErrorApi
import app.lang.ExceptionFormatter

class OpenDialogErrorLogger(private val exception: Exception, private val context: Context) {
    operator fun invoke() =
        BackendErrorApi.reportCrash("100", "openDialogInit: " + ExceptionFormatter.format(exception), context)
}
