package app.images

import Y1.j_2
import Y1.m_2
import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import app.ui.PrefsStore
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.evvirio.vikiroom.push.PushNotificationService
import k2.g_2

class NotificationImageLoader {
    /**
     * Loads the image as a bitmap and, once it is loaded, re-posts notification notificationId
     * with it as the large icon.
     */
    fun loadNotificationImage(
        imageName: String,
        service: PushNotificationService,
        builder: Notification.Builder,
        manager: NotificationManager,
        notificationId: Int
    ) {
        // The service serves as the Context for reading the token.
        val token = PrefsStore.getToken(service)
        val imageUrl = "${app.api2.ServerConfig.baseUrl}api/get_image_from_s3?image=$imageName"
        val headersBuilder = m_2.a_2()
        headersBuilder.a("Bearer $token")
        val headers = headersBuilder.b()
        val glideUrl = j_2(imageUrl, headers)
        val options = g_2()
            .c()
            .p(2131231293)
            .i()
            .q(Priority.HIGH)
        val request = Glide.with(service)
            .j()
            .M(glideUrl)
            .b(options)
            .j() as RequestBuilder<Bitmap>
        val target = NotificationIconTarget(builder, this, manager, notificationId)
        request.L(target, request)
    }
}
