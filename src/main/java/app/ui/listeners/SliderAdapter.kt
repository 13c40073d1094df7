/*
 * Feeds the image slider with ImageState items and binds each page to one of three sources. A
 * bitmap already in memory is set directly, a ready item goes through the shared drawable loader,
 * and any other item is an authenticated Glide download from the server, keyed by caption. Tapping
 * a page opens the image viewer at its position. addItem appends an item and refreshes the
 * adapter, and in infinite mode the pager's wrapper adapter too.
 */
package app.ui.listeners

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.images.DrawableImageLoader
import app.common.ImageLoaders
import app.imageslider.SliderViewAdapter
import app.ui.UserPrefs
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.evvirio.vikiroom.R

class SliderAdapter : SliderViewAdapter() {

    val items = ArrayList<ImageState>()
    private val imageLoader: DrawableImageLoader = ImageLoaders.drawableImageLoader

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: SliderViewAdapter.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates ImageHolder instances.
        val imageHolder = holder as ImageHolder
        val item = items[position]
        val context = imageHolder.view.context
        if (context != null) {
            // The listener captures the position at bind time.
            imageHolder.view.setOnClickListener(ImageViewerOpener(this, context, position))

            val bitmap = item.bitmap
            val imageView = imageHolder.imageView

            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
            } else if (item.ready) {
                imageLoader.loadDrawableImage(imageView, item.caption, context)
            } else {
                val caption = item.caption
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                val token = UserPrefs.getToken(context)
                // The caption is appended to the image endpoint.
                val url = (
                    "${app.api2.ServerConfig.baseUrl}api/get_image_from_s3?image=" +
                    caption
                )
                // The token is read on each bind; GlideUrl keys its cache on the URL string
                // without the headers, so a changed token does not split the cache for a caption.
                val authHeader = "Bearer $token"
                val glideUrl = GlideUrl(
                    url,
                    LazyHeaders.Builder()
                        .addHeader("Authorization", authHeader)
                        .build()
                )

                // Hardware bitmaps are disallowed, and the placeholder shows until the download
                // ends.
                val options = RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.animation_lading1)
                    .disallowHardwareConfig()
                    .priority(Priority.HIGH)

                // No transition or animation is used, so the loaded image replaces the placeholder
                // at once.
                Glide.with(context)
                    .`as`(Drawable::class.java)
                    .load(glideUrl)
                    .apply(options)
                    .transition(DrawableTransitionOptions().dontTransition())
                    .autoClone()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(false)
                    .dontAnimate()
                    .into(imageView)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ImageHolder {
        // Inflating with a null parent ignores the layout root's own layout parameters.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_slider_layout, null)

        val holder = ImageHolder(view)
        holder.imageView = view.findViewById(R.id.iv_auto_image_slider)
        val menuIcon = view.findViewById<ImageView>(R.id.iv_auto_image_slider_menu)
        val deleteText = view.findViewById<TextView>(R.id.delete)
        holder.view = view
        return holder
    }

    fun addItem(item: ImageState) {
        items.add(item)
        notifyDataSetChanged()

        // With the infinite wrapper active, refresh it too and jump back to the first page
        val sliderView = this.sliderView
        if (sliderView != null && sliderView.infiniteEnabled) {
            sliderView.pagerAdapter.notifyDataSetChanged()
            // Passing false jumps to the first page without a scroll animation.
            sliderView.sliderPager.setCurrentItem(0, false)
        }
    }

    /**
     * Both fields are lateinit and set in onCreateViewHolder; view is the same inflated root that
     * is passed as itemView.
     */
    class ImageHolder(itemView: View) : SliderViewAdapter.ViewHolder(itemView) {
        lateinit var view: View
        lateinit var imageView: ImageView
    }
}
