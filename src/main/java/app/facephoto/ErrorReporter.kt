/*
 * Runs when a detection task fails: the flag is cleared directly inside the callback, then
 * FacePhotoErrorLogger is handed to CoroutineLauncher.async with a new scope on Dispatchers.IO.
 */
package app.facephoto

import android.content.Context
import app.encoding.CoroutineLauncher
import com.google.android.gms.tasks.OnFailureListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/** A failed detection clears the "facePhoto" flag and is reported, as a detector exception is. */
class ErrorReporter(private val context: Context) : OnFailureListener {
    override fun onFailure(e: Exception) {
        ClearFacePhotoFlag(context)()
        CoroutineLauncher.async(CoroutineScope(Dispatchers.IO), block = { FacePhotoErrorLogger(e, context)() })
    }
}
