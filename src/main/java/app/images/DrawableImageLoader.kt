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

class DrawableImageLoader {
    /**
     * There is no null guard here: a null context or view throws NullPointerException at the !!
     * calls.
     */
    fun loadDrawableImage(view: ImageView?, imageName: String?, context: Context?) {
        val token = PrefsStore.getToken(context)
        val imageUrl = "${app.api2.ServerConfig.baseUrl}api/get_image_from_s3?image=$imageName"
        val headersBuilder = m_2.a_2()
        headersBuilder.a("Bearer $token")
        val headers = headersBuilder.b()
        val glideUrl = j_2(imageUrl, headers)
        val options = g_2()
            .c()
            .p(2131231144)
            .i()
            .q(Priority.HIGH)
        val request = Glide.with(context!!)
            .i(Drawable::class.java)
            .M(glideUrl)
            .O(d2.k_2().apply { r = m2.a_2() })
            .h(l_2.a)
            .A() as RequestBuilder<*>
        // Options are applied after A() here, as in loadImage.
        request.y(false)
            .b(options)
            .j()
            .K(view!!)
    }
}
