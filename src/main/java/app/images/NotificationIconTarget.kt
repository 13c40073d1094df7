/*
 * A Glide target that sets a loaded Bitmap as a notification's large icon and posts the
 * notification again under the same id.
 */
package app.images

import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

class NotificationIconTarget(
    private val builder: Notification.Builder,
    private val owner: NotificationImageLoader,
    private val manager: NotificationManager,
    private val notificationId: Int
) : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
    // Shows the loaded bitmap as the large icon and re-posts the notification.
    override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
        builder.setLargeIcon(resource)
        val notification = builder.build()
        // notify with an existing id replaces that notification rather than adding another.
        manager.notify(notificationId, notification)
    }

    /**
     * Clearing does not touch the notification.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
