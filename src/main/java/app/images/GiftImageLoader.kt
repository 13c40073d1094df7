/*
 * Loads a server image into an ImageView through Glide, with the user's token as a Bearer header
 * and center-cropped over a placeholder. A quarter-size thumbnail request is attached.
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

class GiftImageLoader {
    fun loadImageWithThumbnail(view: ImageView?, imageName: String?, context: Context?) {
        // When view, context or imageName is null the method does nothing, so the view gets
        // neither an image nor the placeholder.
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
                    .placeholder(R.drawable.image_placeholder)
                    .disallowHardwareConfig()
                    .priority(Priority.HIGH)
                // A second request with no URL, attached through thumbnail() as the thumbnail of the
                // main request.
                val thumbnail = Glide.with(context)
                    .asDrawable()
                    .sizeMultiplier(0.25f) as RequestBuilder<Drawable>
                val request = Glide.with(context)
                    .asDrawable()
                    .load(glideUrl)
                    .apply(options)
                    .autoClone() as RequestBuilder<Drawable>
                // sizeMultiplier(0.25f) sizes the thumbnail at a quarter of the target, so a
                // 400x400 view asks for 100x100. ALL stores both the source data and the
                // transformed result on disk.
                request.thumbnail(thumbnail)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(view)
            } catch (e: IllegalArgumentException) {
                // An IllegalArgumentException while building or starting the load is only printed,
                // and the view is left as it was.
                e.printStackTrace()
            }
        }
    }

    /**
     * Same as loadImageWithThumbnail, under a shorter name.
     */
    fun load(view: ImageView?, imageName: String?, context: Context?) = loadImageWithThumbnail(view, imageName, context)
}
