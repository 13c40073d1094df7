// Stand-in for ML Kit's InputImage (com.google.mlkit:face-detection, not served here): the picture
// a detector looks at, from a Bitmap or decoded from a file Uri. A file that does not decode to a
// picture gives an image with no picture (the detector then finds no face).
package com.google.mlkit.vision.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class InputImage {

    private final Bitmap bitmap;

    private InputImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * ML Kit applies rotationDegrees (0, 90, 180 or 270) to the image it detects on; this stub
     * ignores it.
     */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap);
    }

    public static InputImage fromFilePath(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            return new InputImage(BitmapFactory.decodeStream(in));
        } finally {
            in.close();
        }
    }

    /** The decoded picture, or null when the source did not decode. */
    public Bitmap getBitmapInternal() {
        return bitmap;
    }
}
