/*
 * Reports the wrapped exception as formatted text through BackendErrorApi.reportCrash under code
 * "11" with the RegisterAddPhoto instance, returning that call's result.
 */
package app.login.photo

import app.api.BackendErrorApi
import app.lang.ExceptionFormatter
import com.evvirio.vikiroom.login.RegisterAddPhoto

class PhotoExceptionReporter11(
    private val exception: Exception,
    private val photo: RegisterAddPhoto
) {

    fun report(): Any? {
        return BackendErrorApi.reportCrash(
            "11",
            ExceptionFormatter.format(exception),
            photo
        )
    }
}
