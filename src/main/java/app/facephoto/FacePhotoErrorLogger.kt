/*
 * Sends the formatted exception to BackendErrorApi.reportCrash under code "50" with a
 * FacePhotoDetection prefix; FacePhotoChecker invokes it on an IO coroutine.
 */
package app.facephoto

import android.content.Context
import app.api.BackendErrorApi
import app.lang.ExceptionFormatter

class FacePhotoErrorLogger(private val exception: Exception, private val context: Context) {
    operator fun invoke() =
        BackendErrorApi.reportCrash("50", "FacePhotoDetection: " + ExceptionFormatter.format(exception), context)
}
