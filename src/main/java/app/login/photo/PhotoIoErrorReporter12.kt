/*
 * Reports the wrapped IOException, formatted as text, through BackendErrorApi.reportCrash under
 * code "12" together with the RegisterAddPhoto instance, returning that call's result.
 */
package app.login.photo

import app.api.BackendErrorApi
import app.lang.ExceptionFormatter
import com.evvirio.vikiroom.login.RegisterAddPhoto
import java.io.IOException

class PhotoIoErrorReporter12(
    private val exception: IOException,
    private val photo: RegisterAddPhoto
) {

    fun report(): Any? {
        return BackendErrorApi.reportCrash(
            "12",
            ExceptionFormatter.format(exception),
            photo
        )
    }
}
