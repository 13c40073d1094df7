/*
 * Mutable record of an image's caption, bitmap and ready flag.
 */
package app.ui.listeners;

import android.graphics.Bitmap;

public final class ImageState {
    public String caption = "";
    public Bitmap bitmap;
    public boolean ready;
}
