/*
 * Reports the wrapped IOException, formatted as text, through BackendErrorApi.reportCrash under
 * code "11" together with the RegisterAddPhoto instance, returning that call's result.
 */
package app.login.photo

import app.api.BackendErrorApi
import app.lang.ExceptionFormatter
import com.evvirio.vikiroom.login.RegisterAddPhoto
import java.io.IOException

class PhotoIoErrorReporter11(
    private val exception: IOException,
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
