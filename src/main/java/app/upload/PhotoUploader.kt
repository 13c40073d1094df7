/*
 * upload only starts ML Kit face detection on the image and returns at once. Exactly one of the
 * two callbacks runs later, when the detection task completes.
 */
package app.upload

import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection

/**
 * Runs face detection on a picked photo: with no face found the first task runs, with a face the
 * second.
 */
class PhotoUploader {
    private val detector = FaceDetection.getClient()

    fun upload(image: InputImage, noFace: () -> Any?, face: () -> Any?) {
        detector.process(image).addOnSuccessListener { faces ->
            if (faces.isEmpty()) noFace() else face()
        }.addOnFailureListener {
            noFace()
        }
    }
}
