package app.images

import U1.l_2
import Y1.j_2
import Y1.m_2
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.ui.PrefsStore
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import k2.g_2

class GiftImageLoader {
    /**
     * Does nothing when any argument is null; only IllegalArgumentException is caught and printed.
     */
    fun loadImageWithThumbnail(view: ImageView?, imageName: String?, context: Context?) {
        if (view != null && context != null && imageName != null) {
            try {
                val token = PrefsStore.getToken(context)
                val imageUrl = "${app.api2.ServerConfig.baseUrl}api/get_image_from_s3?image=$imageName"
                val headersBuilder = m_2.a_2()
                headersBuilder.a("Bearer $token")
                val headers = headersBuilder.b()
                val glideUrl = j_2(imageUrl, headers)
                val options = g_2()
                    .c()
                    .p(2131231142)
                    .i()
                    .q(Priority.HIGH)
                // A second request with no URL, attached through N as the thumbnail of the main
                // request.
                val thumbnail = Glide.with(context)
                    .i(Drawable::class.java)
                    .w() as RequestBuilder<Drawable>
                // Same URL, Bearer header and options as ImageLoader.loadImage, but this request
                // loads a Drawable.
                val request = Glide.with(context)
                    .i(Drawable::class.java)
                    .M(glideUrl)
                    .b(options)
                    .A() as RequestBuilder<Drawable>
                request.N(thumbnail)
                    .h(l_2.a)
                    .j()
                    .K(view)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
    }
}
