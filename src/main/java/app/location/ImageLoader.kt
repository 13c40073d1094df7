/*
 * A bitmap already held in the ImageState wins. Only without one is image.caption handed to the
 * drawable loader for the server image.
 */
package app.location

import android.content.Context
import android.widget.ImageView
import app.common.ImageLoaders
import app.ui.listeners.ImageState
import sources.ItemSource

/** Puts a profile photo into a page of the full-screen viewer: the bitmap in hand, else the server image. */
class ImageLoader(private val context: Context) : ItemSource<ImageState> {
    override fun loadImage(imageView: ImageView, image: ImageState) {
        val bitmap = image.bitmap
        if (bitmap != null) imageView.setImageBitmap(bitmap)
        else ImageLoaders.drawableImageLoader.loadDrawableImage(imageView, image.caption, context)
    }
}
