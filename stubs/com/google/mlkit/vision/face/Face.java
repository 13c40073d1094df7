// Stand-in for ML Kit's Face (com.google.mlkit:face-detection, not served here): one face found in
// an image, with the box around it.
package com.google.mlkit.vision.face;

import android.graphics.Rect;

public final class Face {

    private final Rect boundingBox;

    Face(Rect boundingBox) {
        this.boundingBox = boundingBox;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
