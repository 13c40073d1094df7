/*
 * Hands out three loaders under many names: every ImageLoader field is the one instance, the three
 * gift fields share one GiftImageLoader, and the drawable loader stands alone, so whatever a
 * loader keeps is shared by every screen that reads it under any name.
 */
package app.common

import android.content.Context
import android.widget.ImageView
import app.images.DrawableImageLoader
import app.images.GiftImageLoader
import app.images.ImageLoader

/** The image loaders the screens share, one instance each. */
object ImageLoaders {
    @JvmField val instance = ImageLoader()
    @JvmField val loader = instance
    @JvmField val imageLoader = instance
    @JvmField val photoLoader = instance
    @JvmField val photo = instance
    @JvmField val preview = instance
    @JvmField val detailLoader = instance
    @JvmField val cardImageLoader = instance

    @JvmField val giftLoader = GiftImageLoader()
    @JvmField val giftImageLoader = giftLoader
    @JvmField val thumbnailLoader = giftLoader

    @JvmField val drawableImageLoader = DrawableImageLoader()

    /**
     * load and loadImage pass the same arguments to the shared instance.
     */
    fun load(view: ImageView?, imageName: String?, context: Context?) = instance.loadImage(view, imageName, context)
    fun loadImage(view: ImageView?, imageName: String?, context: Context?) = instance.loadImage(view, imageName, context)
}
