// Stand-in for ML Kit's face detector (com.google.mlkit:face-detection, not served here).
// process(image) answers from the image itself: one face when it holds a non-blank picture (some
// pixel differs from the corner's colour); no face when the picture is blank, fully transparent,
// or did not decode. The Task's listeners run on the main thread.
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

public final class FaceDetector {

    /** Largest difference, per colour channel, that still counts as the background colour. */
    private static final int TOLERANCE = 24;

    FaceDetector() {
    }

    /**
     * ML Kit runs a face model and completes the Task later; here a pixel comparison decides, and
     * the Task is already complete.
     */
    public Task<List<Face>> process(InputImage image) {
        List<Face> faces = new ArrayList<>();
        if (hasPicture(image.getBitmapInternal())) {
            faces.add(new Face());
        }
        return Tasks.forResult(faces);
    }

    /** Whether some pixel differs from the top-left pixel: false for a blank picture. */
    private static boolean hasPicture(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int step = Math.max(1, Math.max(width, height) / 256);
        int background = bitmap.getPixel(0, 0);
        for (int y = 0; y < height; y += step) {
            for (int x = 0; x < width; x += step) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) != 0 && differs(pixel, background)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean differs(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) > TOLERANCE
                || Math.abs(Color.green(a) - Color.green(b)) > TOLERANCE
                || Math.abs(Color.blue(a) - Color.blue(b)) > TOLERANCE
                || Math.abs(Color.alpha(a) - Color.alpha(b)) > TOLERANCE;
    }
}
