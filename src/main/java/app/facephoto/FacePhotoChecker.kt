/*
 * Fetches the user's stored photo at index 1 as a bitmap through Glide and runs ML Kit face
 * detection on it. The detection result goes to FaceDetectionSuccessListener or ErrorReporter.
 * Only an exception thrown while starting detection is handled here: the facePhoto flag is
 * cleared, the trace is printed, and FacePhotoErrorLogger reports it in the background.
 * checkFacePhoto returns at once, and all later work happens in callbacks.
 */
package app.facephoto

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.encoding.CoroutineLauncher
import app.ui.UserPrefs as PrefsStore
import kotlinx.coroutines.CoroutineScope
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection

object FacePhotoChecker {

    /**
     * One detector client, created when the object is first used, serves every call.
     */
    val detector = FaceDetection.getClient()

    fun checkFacePhoto(context: Context) {

        // The value from getPhoto(context, 1) is appended to the query as is, without URL
        // encoding.
        val imageUrl = "${app.api2.ServerConfig.baseUrl}api/get_image_from_s3?image=" +
        PrefsStore.getPhoto(context,1)

        val request = com.bumptech.glide.Glide.with(context)
        .asBitmap()
            .load(imageUrl)
        request.into(object : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {

                override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                    // The request is built with asBitmap(), so the resource is cast to Bitmap; another
                    // type would throw here, outside the try.
                    val bitmap = resource as Bitmap

                    // Rotation 0 tells the detector that the bitmap is already upright.
                    val bitmapInfo = InputImage.fromBitmap(bitmap, 0)

                    // The try covers only starting detection and attaching listeners; a failure
                    // during detection reaches the failure listener instead.
                    try {

                        detector.process(bitmapInfo)
                            .addOnSuccessListener(FaceDetectionSuccessListener(context))
                            .addOnFailureListener(ErrorReporter(context))

                    } catch (exception: Exception) {

                        ClearFacePhotoFlag(context).apply {
                            invoke()
                        }

                        exception.printStackTrace()


                        // The report runs on a fresh IO scope and is not awaited, so
                        // onResourceReady returns without waiting for it.
                        CoroutineLauncher.async(
                            CoroutineScope(
                                kotlinx.coroutines.Dispatchers.IO
                            ),
                            block = {
                                FacePhotoErrorLogger(exception, context).run {
                                    invoke()
                                }
                            }
                        )

                    }
                }

                // Clearing the load needs no cleanup; the bitmap is only used inside onResourceReady.
                override fun onLoadCleared(placeholder: Drawable?) {}

            })

    }

}
