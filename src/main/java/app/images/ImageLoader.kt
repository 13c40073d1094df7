/*
 * Loads server images into ImageViews as Bitmaps through Glide. Each request sends the user's
 * token as a Bearer header and is center-cropped over a placeholder. Both loaders skip the load
 * when any argument is null, and they print and swallow IllegalArgumentException. loadImage caches
 * both source and result on disk. loadImageWithoutFade, also reached through loadPhoto, uses a
 * still placeholder and lets Glide pick the disk strategy.
 */
package app.images

import com.evvirio.vikiroom.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import android.content.Context
import android.widget.ImageView
import app.ui.UserPrefs as PrefsStore
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions

class ImageLoader {
    /**
     * Decoding asBitmap means an animated image such as a GIF shows only its first frame.
     */
    fun loadImage(view: ImageView?, imageName: String?, context: Context?) {
        if (view != null && context != null && imageName != null) {
            try {
                val token = PrefsStore.getToken(context)
                val imageUrl = "${app.api2.ServerConfig.baseUrl}api/get_image_from_s3?image=$imageName"
                val headersBuilder = LazyHeaders.Builder()
                headersBuilder.addHeader("Authorization", "Bearer $token")
                val headers = headersBuilder.build()
                // The URL string is the cache key, so the same imageName reaches the same cached
                // entry whatever token is sent.
                val glideUrl = GlideUrl(imageUrl, headers)
                val options = RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.image_placeholder)
                    .disallowHardwareConfig()
                    .priority(Priority.HIGH)
                val request = Glide.with(context)
                    .asBitmap()
                    .load(glideUrl)
                    .autoClone() as RequestBuilder<*>
                request.apply(options)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(view)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * load and loadPhoto are aliases. loadPhoto goes to the variant with the still placeholder and
     * AUTOMATIC disk caching.
     */
    fun load(view: ImageView?, imageName: String?, context: Context?) = loadImage(view, imageName, context)
    fun loadPhoto(view: ImageView?, imageName: String?, context: Context?) = loadImageWithoutFade(view, imageName, context)

    /**
     * Differs from loadImage in the resource id passed to p, in applying options before A(), and
     * in using DiskCacheStrategy.b and y(false).
     */
    fun loadImageWithoutFade(view: ImageView?, imageName: String?, context: Context?) {
        if (view != null && context != null && imageName != null) {
            try {
                val token = PrefsStore.getToken(context)
                val imageUrl = "${app.api2.ServerConfig.baseUrl}api/get_image_from_s3?image=$imageName"
                val headersBuilder = LazyHeaders.Builder()
                headersBuilder.addHeader("Authorization", "Bearer $token")
                val headers = headersBuilder.build()
                val glideUrl = GlideUrl(imageUrl, headers)
                val options = RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.image_placeholder_still)
                    .disallowHardwareConfig()
                    .priority(Priority.HIGH)
                val request = Glide.with(context)
                    .asBitmap()
                    .load(glideUrl)
                    .apply(options)
                    .autoClone() as RequestBuilder<*>
                // AUTOMATIC lets Glide decide what to write to disk from the data source, unlike
                // ALL in loadImage. skipMemoryCache(false) keeps the memory cache in use.
                request.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(false)
                    .dontAnimate()
                    .into(view)
            } catch (e: IllegalArgumentException) {
                // A failure is printed and the view keeps whatever drawable it already had.
                e.printStackTrace()
            }
        }
    }
}
