// Stand-in for ML Kit's FaceDetection entry point (com.google.mlkit:face-detection, not served
// here): getClient() gives the detector the app builds.
package com.google.mlkit.vision.face;

public final class FaceDetection {

    private FaceDetection() {
    }

    /**
     * The library also has getClient(FaceDetectorOptions); only the default is here.
     */
    public static FaceDetector getClient() {
        return new FaceDetector();
    }
}
