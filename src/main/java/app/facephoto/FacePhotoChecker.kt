package app.facephoto

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.encoding.CoroutineLauncher
import app.ui.PrefsStore
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import r9.G_2

/**
 * Loads the stored photo and runs face detection on it; a detector exception clears the
 * "facePhoto" flag and is reported in the background.
 */
object FacePhotoChecker {

    /**
     * One detector instance is created with the object and shared by every call.
     */
    val detector = FaceDetection.getClient()

    fun checkFacePhoto(context: Context) {

        // The photo name is read from PrefsStore index 1 and appended to the query as it is,
        // without URL encoding.
        val imageUrl = "${app.api2.ServerConfig.baseUrl}api/get_image_from_s3?image=" +
        PrefsStore.getPhoto(context,1)

        val request = com.bumptech.glide.b_2.c(context)
        .j()
            .M(imageUrl)
        request.L(object : l2.c_2() {

                override fun f(resource: Any?, transition: m2.c_2?) {
                    // The request is built with j(), so the resource is cast to Bitmap; another
                    // type would throw here, outside the try.
                    val bitmap = resource as Bitmap

                    val bitmapInfo = InputImage.fromBitmap(bitmap, 0)

                    // Only exceptions thrown synchronously by the detector call are caught here;
                    // results and errors delivered later go to the two listeners.
                    try {

                        detector.process(bitmapInfo)
                            .addOnSuccessListener(FaceDetectionSuccessListener(context))
                            .addOnFailureListener(ErrorReporter(context))

                    } catch (exception: Exception) {

                        // A failed detection must not leave the photo marked as a face photo, so
                        // the flag is reset before reporting.
                        ClearFacePhotoFlag(context).apply {
                            invoke()
                        }

                        exception.printStackTrace()


                        // Reporting runs in a launched coroutine so the network call stays off the
                        // image callback.
                        CoroutineLauncher.a(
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
