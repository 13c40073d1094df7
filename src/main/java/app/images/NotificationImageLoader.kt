/*
 * Fetches a server image through Glide, sending the user's token as a Bearer header. Through
 * NotificationIconTarget, it sets the image as a notification's large icon and re-posts that
 * notification. The call returns at once, and the icon arrives when the load completes.
 */
package app.images

import com.evvirio.vikiroom.R
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import app.ui.UserPrefs as PrefsStore
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.evvirio.vikiroom.push.PushNotificationService
import com.bumptech.glide.request.RequestOptions

class NotificationImageLoader {
    fun loadNotificationImage(
        imageName: String?,
        service: PushNotificationService,
        builder: Notification.Builder,
        manager: NotificationManager,
        notificationId: Int
    ) {
        // The service serves as the Context for reading the token.
        val token = PrefsStore.getToken(service)
        val imageUrl = "${app.api2.ServerConfig.baseUrl}api/get_image_from_s3?image=$imageName"
        val headersBuilder = LazyHeaders.Builder()
        headersBuilder.addHeader("Authorization", "Bearer $token")
        val headers = headersBuilder.build()
        val glideUrl = GlideUrl(imageUrl, headers)
        val options = RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.place_holder)
            .disallowHardwareConfig()
            .priority(Priority.HIGH)
        // Glide.with on a service context binds the load to the application's lifecycle rather
        // than to an activity.
        val request = Glide.with(service)
            .asBitmap()
            .load(glideUrl)
            .apply(options)
            .dontAnimate() as RequestBuilder<Bitmap>
        // The target overrides only success and clear, so a failed load re-posts nothing.
        val target = NotificationIconTarget(builder, this, manager, notificationId)
        request.into(target)
    }

    /**
     * Alias for loadNotificationImage.
     */
    fun load(imageName: String?, service: PushNotificationService, builder: Notification.Builder, manager: NotificationManager, notificationId: Int) =
        loadNotificationImage(imageName, service, builder, manager, notificationId)
}
