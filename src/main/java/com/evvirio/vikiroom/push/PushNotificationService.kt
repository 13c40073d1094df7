/*
 * Receives Firebase Cloud Messaging data pushes and turns them into system notifications.
 * onMessageReceived reads "title", "body" and "type" from the data map and routes each push to one
 * of three builders. Each builder returns early without the notification permission and picks its
 * text, optionally from a data key equal to the stored language. It then builds a two-activity
 * PendingIntent stack over the app's launcher intent, registers a high-importance channel, and
 * passes the builder, the NotificationManager and a numeric id to NotificationImageLoader. New FCM
 * tokens are kept in shared preferences, and NullPointerException during parsing or building is
 * logged rather than rethrown.
 */
package com.evvirio.vikiroom.push

import android.app.Notification
import android.app.NotificationChannel
import android.content.Intent
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.evvirio.vikiroom.messaging.GlobalChat
import com.evvirio.vikiroom.messaging.MessActivity
import com.evvirio.vikiroom.profile.Public
import com.evvirio.vikiroom.settings.transactions.TransactionActivity
import app.images.NotificationImageLoader
import app.lang.ExceptionFormatter
import app.ui.UserPrefs as PrefsStore
import app.ui.UserProfile

class PushNotificationService : FirebaseMessagingService() {

    /**
     * FCM calls this when it issues or rotates the registration token. The token is stored under
     * "fcmtoken" in the private "Fcm" preferences; apply writes asynchronously, and nothing here
     * sends the token anywhere.
     */
    override fun onNewToken(token: String) {
        this.getSharedPreferences("Fcm", android.content.Context.MODE_PRIVATE).edit().putString("fcmtoken", token).apply()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d("TagLog-PushNotificationService", "onMessageReceived: ${remoteMessage.data["title"]} ${remoteMessage.data["body"]} ${remoteMessage.data["type"]}")
        try {
            // The types "dm" and "fm" share the chat builder, and "present" reuses it too. Any
            // type other than the five listed, including a missing one, produces no notification.
            val title = remoteMessage.data["title"] as String?
            val body = remoteMessage.data["body"] as String?
            val type = remoteMessage.data["type"] as String?
            when (type) {
                "dm", "fm" -> showMessageNotification(title, body, remoteMessage)
                "like" -> showLikeNotification(title, body, remoteMessage)
                "buyVC" -> {
                    // Both "buyVC" and "present" post their notification first and then call
                    // PrefsStore.setLoadVC(true) with the application context.
                    showVikiroomNotification(title, body, remoteMessage)
                    PrefsStore.setLoadVC(true, this.getApplicationContext())
                }
                "present" -> {
                    showMessageNotification(title, body, remoteMessage)
                    PrefsStore.setLoadVC(true, this.getApplicationContext())
                }
            }
        } catch (e: NullPointerException) {
            Log.e("TagLog-PushNotificationService", ExceptionFormatter.format(e))
        }
    }

    fun showMessageNotification(title: String?, body: String?, remoteMessage: RemoteMessage?) {
        // checkSelfPermission returns 0 (PERMISSION_GRANTED) only when notifications may be
        // posted. Any other value ends the method silently.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0) return
        var contentText = body
        try {
            // data.get returns null for an absent key, so every field read below is nullable until
            // checked.
            val chatId = remoteMessage?.data?.get("chat_id") as String?
            val photoUrl = remoteMessage?.data?.get("photourl") as String?
            val initiatorId = remoteMessage?.data?.get("initiator_id") as String?
            val name = remoteMessage?.data?.get("name") as String?
            val premium = remoteMessage?.data?.get("premium") as String?
            Log.d("TagLog-PushNotificationService", "chatId: $chatId")
            Log.d("TagLog-PushNotificationService", "name: $name")
            Log.d("TagLog-PushNotificationService", "premium: $premium")
            // Despite its name, isFreeChatMessage holds the raw receiver_id string, not a flag.
            val isFreeChatMessage = remoteMessage?.data?.get("receiver_id") as String?
            if (GlobalChat.dialogId == chatId || chatId == null || photoUrl == null || initiatorId == null || name == null || !UserProfile.isLoggedIn(this)) return
            // For example, chat_id "15" with receiver_id "42" is dropped while PrefsStore.getId
            // returns "7". A chat_id of "0", or a missing receiver_id, always passes this check.
            if (chatId != "0" && isFreeChatMessage != null && isFreeChatMessage != PrefsStore.getId(this)) return
            // When initiator_id is "0", the body is replaced by the data value keyed by the string
            // PrefsStore.getLanguage returns. If that key is absent, the notification has no text.
            if (initiatorId == "0") {
                val lang = PrefsStore.getLanguage(this)
                contentText = remoteMessage?.data?.get(lang) as String?
            }
            // getActivities starts intents[0] as the root of a new task and places intents[1] on
            // top. Pressing back in MessActivity therefore returns to the launcher activity
            // instead of leaving the app.
            val intents = arrayOfNulls<Intent>(2)
            intents[0] = this.packageManager.getLaunchIntentForPackage(this.packageName)
            intents[1] = Intent(this, MessActivity::class.java).apply {
                putExtra("dialogName", name)
                putExtra("dialogPhoto", photoUrl)
                putExtra("dialogId", chatId)
                putExtra("dialogUnreadCount", 1)
                putExtra("dialogUserId", initiatorId)
                putExtra("dialogUserName", name)
                putExtra("isPush", true)
                putExtra("dialogUserPremium", premium)
            }
            // Android 12 (API 31) and later require every PendingIntent to declare its mutability,
            // so FLAG_MUTABLE is used there. Older versions get FLAG_UPDATE_CURRENT instead.
            val intentFlags = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                android.app.PendingIntent.FLAG_MUTABLE
            } else {
                android.app.PendingIntent.FLAG_UPDATE_CURRENT
            }
            // A random request code keeps each PendingIntent distinct. A later push for another
            // chat then cannot match, and so cannot replace, the extras of an earlier
            // notification's intent.
            val pendingIntent = android.app.PendingIntent.getActivities(this, java.util.UUID.randomUUID().hashCode(), intents, intentFlags)
            val customColor = this.getApplicationContext().getColor(com.evvirio.vikiroom.R.color.colorLinkBg)
            val management = this.getSystemService(android.app.NotificationManager::class.java)
            // Creating a channel whose id already exists is allowed on every push; the platform
            // keeps the user's existing settings for that channel. NotificationChannel itself
            // requires API 26 or later.
            val channel = NotificationChannel("MESSAGES", this.getResources().getString(com.evvirio.vikiroom.R.string.app_name), android.app.NotificationManager.IMPORTANCE_HIGH)
            management.createNotificationChannel(channel)
            // setAutoCancel removes the notification once tapped. setColorized with the
            // colorLinkBg color tints it only where the platform honors colorization.
            val builder = Notification.Builder(this, "MESSAGES").setContentTitle(title).setContentText(contentText).setContentIntent(pendingIntent).setSmallIcon(com.evvirio.vikiroom.R.drawable.place_holder).setColorized(true).setColor(customColor).setAutoCancel(true)
            // Here chat_id, parsed as Int, is the numeric argument, while the other two builders
            // pass initiator_id or DEFAULT_NOTIFICATION_ID. chat_id must parse as an integer.
            NotificationImageLoader().load(photoUrl, this, builder, management, chatId.toInt())
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the "buyVC" notification on the "IMPORTANT" channel; tapping it opens
     * TransactionActivity over the launcher activity. Unlike the chat path, it has no login or
     * required-field checks, so a missing photourl is passed to the image loader as null.
     */
    fun showVikiroomNotification(title: String?, body: String?, remoteMessage: RemoteMessage?) {
        var contentText = body
        Log.d("TagLog-PushNotificationService", "Push: createNotificationVikiroom")
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0) return
        Log.d("TagLog-PushNotificationService", "Push: checked permissions")
        try {
            val photoUrl = remoteMessage?.data?.get("photourl") as String?
            val initiatorId = remoteMessage?.data?.get("initiator_id") as String?
            if (initiatorId != null && initiatorId == "0") {
                val lang = PrefsStore.getLanguage(this)
                contentText = remoteMessage?.data?.get(lang) as String?
            }
            Log.d("TagLog-PushNotificationService", "Push: initiatorId")
            val intents = arrayOfNulls<Intent>(2)
            intents[0] = this.packageManager.getLaunchIntentForPackage(this.packageName)
            intents[1] = Intent(this, TransactionActivity::class.java)
            val intentFlags = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                android.app.PendingIntent.FLAG_MUTABLE
            } else {
                android.app.PendingIntent.FLAG_UPDATE_CURRENT
            }
            val pendingIntent = android.app.PendingIntent.getActivities(this, java.util.UUID.randomUUID().hashCode(), intents, intentFlags)
            Log.d("TagLog-PushNotificationService", "Push: intents")
            val customColor = this.getApplicationContext().getColor(com.evvirio.vikiroom.R.color.colorLinkBg)
            val management = this.getSystemService(android.app.NotificationManager::class.java)
            val channel = NotificationChannel("IMPORTANT", this.getResources().getString(com.evvirio.vikiroom.R.string.app_name), android.app.NotificationManager.IMPORTANCE_HIGH)
            management.createNotificationChannel(channel)
            val builder = Notification.Builder(this, "IMPORTANT").setContentTitle(title).setContentText(contentText).setContentIntent(pendingIntent).setSmallIcon(com.evvirio.vikiroom.R.drawable.place_holder).setColorized(true).setColor(customColor).setAutoCancel(true)
            Log.d("TagLog-PushNotificationService", "Push: createNotification")
            // With no initiator_id the numeric argument falls back to DEFAULT_NOTIFICATION_ID,
            // which is 0. A present initiator_id must parse as Int.
            NotificationImageLoader().load(photoUrl, this, builder, management, initiatorId?.toInt() ?: DEFAULT_NOTIFICATION_ID)
            Log.d("TagLog-PushNotificationService", "Push: loadImagePush")
        } catch (e: NullPointerException) {
            Log.e("TagLog-PushNotificationService", ExceptionFormatter.format(e))
            return
        }
    }

    /**
     * Builds the "like" notification on the "IMPORTANT" channel. Tapping it opens Public for
     * initiator_id with "top" set to true, stacked over the launcher activity.
     */
    fun showLikeNotification(title: String?, body: String?, remoteMessage: RemoteMessage?) {
        var contentText = body
        Log.d("TagLog-PushNotificationService", "Push: createLikeNotification")
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0) return
        try {
            val photoUrl = remoteMessage?.data?.get("photourl") as String?
            val initiatorId = remoteMessage?.data?.get("initiator_id") as String?
            if (initiatorId != null) {
                val lang = PrefsStore.getLanguage(this)
                contentText = remoteMessage?.data?.get(lang) as String?
            }
            val customColor = this.getApplicationContext().getColor(com.evvirio.vikiroom.R.color.colorLinkBg)
            val management = this.getSystemService(android.app.NotificationManager::class.java)
            val channel = NotificationChannel("IMPORTANT", this.getResources().getString(com.evvirio.vikiroom.R.string.app_name), android.app.NotificationManager.IMPORTANCE_HIGH)
            val intents = arrayOfNulls<Intent>(2)
            intents[0] = this.packageManager.getLaunchIntentForPackage(this.packageName)
            intents[1] = Intent(this, Public::class.java).apply {
                putExtra("userId", initiatorId)
                putExtra("top", true)
            }
            val intentFlags = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                android.app.PendingIntent.FLAG_MUTABLE
            } else {
                android.app.PendingIntent.FLAG_UPDATE_CURRENT
            }
            val pendingIntent = android.app.PendingIntent.getActivities(this, java.util.UUID.randomUUID().hashCode(), intents, intentFlags)
            // The channel is registered after the intents are built but before the builder names
            // "IMPORTANT", which is the only ordering this call needs.
            management.createNotificationChannel(channel)
            val builder = Notification.Builder(this, "IMPORTANT").setContentTitle(title).setContentText(contentText).setContentIntent(pendingIntent).setSmallIcon(com.evvirio.vikiroom.R.drawable.place_holder).setColorized(true).setColor(customColor).setAutoCancel(true)
            NotificationImageLoader().load(photoUrl, this, builder, management, initiatorId?.toInt() ?: DEFAULT_NOTIFICATION_ID)
        } catch (e: NullPointerException) {
            Log.e("TagLog-PushNotificationService", ExceptionFormatter.format(e))
        }
    }

    /**
     * Fallback id used by the "buyVC" and "like" builders when a push carries no initiator_id.
     */
    companion object {
        const val DEFAULT_NOTIFICATION_ID = 0
    }
}
