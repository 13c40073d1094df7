/*
 * Loads a server image from the get_image_from_s3 endpoint into an ImageView through Glide. The
 * stored user token is sent as a Bearer header, and the image is center-cropped over a
 * placeholder.
 */
package app.images

import com.evvirio.vikiroom.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.ui.UserPrefs as PrefsStore
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions

class DrawableImageLoader {
    /**
     * This loader has no null guard. The !! operators throw NullPointerException if context or
     * view is null.
     */
    fun loadDrawableImage(view: ImageView?, imageName: String?, context: Context?) {
        val token = PrefsStore.getToken(context)
        val imageUrl = "${app.api2.ServerConfig.baseUrl}api/get_image_from_s3?image=$imageName"
        val headersBuilder = LazyHeaders.Builder()
        headersBuilder.addHeader("Authorization", "Bearer $token")
        val headers = headersBuilder.build()
        // Glide keys a GlideUrl's cache entry on the URL string alone, so a change of token does
        // not invalidate cached copies.
        val glideUrl = GlideUrl(imageUrl, headers)
        val options = RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.image_placeholder_drawable)
            .disallowHardwareConfig()
            .priority(Priority.HIGH)
        val request = Glide.with(context!!)
            .asDrawable()
            .load(glideUrl)
            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().dontTransition())
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .autoClone() as RequestBuilder<*>
        // Options are applied after autoClone() here, as in loadImage.
        request.skipMemoryCache(false)
            .apply(options)
            .dontAnimate()
            .into(view!!)
    }
}
