/*
 * Runs when detection succeeds; any face count above zero counts, so two faces set the flag just
 * as one does.
 */
package app.facephoto

import android.content.Context
import com.google.android.gms.tasks.OnSuccessListener
import com.google.mlkit.vision.face.Face

/** A face found on the stored photo sets the "facePhoto" flag; none clears it. */
class FaceDetectionSuccessListener(private val context: Context) : OnSuccessListener<List<Face>> {
    override fun onSuccess(faces: List<Face>) {
        if (faces.isNotEmpty()) SetFacePhotoFlag(context)() else ClearFacePhotoFlag(context)()
    }
}
