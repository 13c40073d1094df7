package app.images

import U1.l_2
import Y1.j_2
import Y1.m_2
import android.content.Context
import android.widget.ImageView
import app.ui.PrefsStore
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import k2.g_2

class ImageLoader {
    /**
     * Does nothing when any argument is null.
     */
    fun loadImage(view: ImageView?, imageName: String?, context: Context?) {
        if (view != null && context != null && imageName != null) {
            try {
                val token = PrefsStore.getToken(context)
                val imageUrl = "${app.api2.ServerConfig.baseUrl}api/get_image_from_s3?image=$imageName"
                val headersBuilder = m_2.a_2()
                // Every request carries the stored token as a Bearer header; the image name goes
                // into the query as given.
                headersBuilder.a("Bearer $token")
                val headers = headersBuilder.b()
                val glideUrl = j_2(imageUrl, headers)
                val options = g_2()
                    .c()
                    .p(2131231142)
                    .i()
                    .q(Priority.HIGH)
                val request = Glide.with(context)
                    .j()
                    .M(glideUrl)
                    .A() as RequestBuilder<*>
                request.b(options)
                    .h(l_2.a)
                    .j()
                    .K(view)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Differs from loadImage in the resource id passed to p, in applying options before A(), and
     * in using l_2.b and y(false).
     */
    fun loadImageWithoutFade(view: ImageView?, imageName: String?, context: Context?) {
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
                    .p(2131231143)
                    .i()
                    .q(Priority.HIGH)
                val request = Glide.with(context)
                    .j()
                    .M(glideUrl)
                    .b(options)
                    .A() as RequestBuilder<*>
                request.h(l_2.b)
                    .y(false)
                    .j()
                    .K(view)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
    }
}
