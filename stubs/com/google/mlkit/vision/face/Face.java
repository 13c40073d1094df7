// Stand-in for ML Kit's Face (com.google.mlkit:face-detection, not served here): one face found in
// an image.
package com.google.mlkit.vision.face;

/**
 * The library's Face gives its bounding box, angles and landmarks; this one gives nothing.
 */
public final class Face {

    Face() {
    }
}
