package app.facephoto

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.SystemClock
import app.encoding.CoroutineLauncher
import app.ui.UserPrefs as PrefsStore
import r9.G_2

/**
 * Loads the stored photo and runs face detection on it; a detector exception clears the
 * "facePhoto" flag and is reported in the background.
 */
object FacePhotoChecker {

    /**
     * One detector instance is created with the object and shared by every call.
     */
    val detector = S3.i()

    fun checkFacePhoto(context: Context) {

        // The photo name is read from PrefsStore index 1 and appended to the query as it is,
        // without URL encoding.
        val imageUrl = "https://app.example/api/get_image_from_s3?image=" +
        PrefsStore.getPhoto(context,1)

        val request = com.bumptech.glide.b_2.c(context)
        .j()
            .M(imageUrl)
        request.L(object : l2.c_2() {

                override fun f(resource: Any?, transition: m2.c_2?) {
                    // The request is built with j(), so the resource is cast to Bitmap; another
                    // type would throw here, outside the try.
                    val bitmap = resource as Bitmap

                    // Elapsed realtime is monotonic, so the timestamp is unaffected by wall clock
                    // changes.
                    val time = SystemClock.elapsedRealtime()
                    val bitmapInfo = r6.a_2(bitmap)

                    r6.a_2.b (
                            -1,
                            1,
                            time,
                            bitmap.height,
                            bitmap.width,
                        bitmap.allocationByteCount
                    )

                    // Only exceptions thrown synchronously by the detector call are caught here;
                    // results and errors delivered later go to the two listeners.
                    try {

                        detector.b (
                                bitmapInfo,
                            FaceDetectionSuccessListener(context),
                            ErrorReporter(context)
                        )

                    } catch (exception: Exception) {

                        // A failed detection must not leave the photo marked as a face photo, so
                        // the flag is reset before reporting.
                        ClearFacePhotoFlag(context).apply {
                            invoke()
                        }

                        exception.printStackTrace()


                        // Reporting runs in a launched coroutine so the network call stays off the
                        // image callback.
                        CoroutineLauncher.async(
                            G_2.a(
                                y9.b_2.A
                            ),
                            block = {
                                FacePhotoErrorLogger(exception, context).run {
                                    invoke()
                                }
                            }
                        )

                    }
                }

                // Clearing the load needs no cleanup because the bitmap is only used inside f.
                override fun h(placeholder: Drawable?) {}

            }, request)

    }

}
