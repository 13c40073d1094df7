/*
 * Feeds data messages to PushNotificationService as extras of the messaging event intent, then
 * inspects the notifications on the shadow NotificationManager and the intents a tap on each would
 * start. One test sends one push of each type and follows each notification to its screen. The
 * other checks which direct messages are held back, using the open dialog id in GlobalChat and the
 * receiver id. The signed-in account is me, with the notification permission granted.
 */
package com.evvirio.vikiroom.push

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import app.ui.UserPrefs
import com.evvirio.vikiroom.messaging.ChatAccounts
import com.evvirio.vikiroom.messaging.GlobalChat
import com.evvirio.vikiroom.messaging.MessActivity
import com.evvirio.vikiroom.profile.Public
import com.evvirio.vikiroom.settings.transactions.TransactionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.TestServer
import testutil.Screen

/** Data messages handed to the service as the host's messaging service does. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationServiceTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var me: ChatAccounts.Account

    @Before
    fun setUp() {
        TestServer.start()
        me = ChatAccounts.login("push${System.nanoTime()}@example.com", "Pia")
        ChatAccounts.signIn(me)
        // Granted so that posting notifications is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @After
    fun tearDown() {
        // GlobalChat.dialogId is static; the suppression test sets it, and without this it would
        // hold back messages in later tests.
        GlobalChat.dialogId = null
    }

    private fun push(vararg data: Pair<String, String>) {
        // Each pair becomes a string extra, the form in which the service receives a message's
        // data.
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setClass(app, PushNotificationService::class.java)
        data.forEach { intent.putExtra(it.first, it.second) }
        // Only create and one start command run, with no flags and start id 1.
        Robolectric.buildService(PushNotificationService::class.java, intent).create().startCommand(0, 1)
    }

    private fun posted(): List<Notification> = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * The first posted notification with [title], or null if there is none.
     */
    private fun notification(title: String): Notification? =
        posted().firstOrNull { it.extras.getString(Notification.EXTRA_TITLE) == title }

    /** The screen a tap opens: the last of the intents the notification starts, over the launcher's. */
    private fun opens(n: Notification): Intent = shadowOf(n.contentIntent).savedIntents.last()

    @Test
    fun aPushOfEachTypePostsANotificationThatOpensItsScreen() {
        val bob = ChatAccounts.login("push.bob${System.nanoTime()}@example.com", "Bob")
        // A real chat and sent message give the conversation opened from the notification a text
        // to show.
        val chatId = ChatAccounts.chat(me, bob)
        ChatAccounts.send(bob, chatId, me, "Hi there")
        push("type" to "dm", "title" to "Bob", "body" to "Hi there", "chat_id" to chatId, "photourl" to "photos/anna_1.png",
            "initiator_id" to bob.id, "name" to "Bob", "premium" to "false", "receiver_id" to me.id)
        // For like and buyVC the notification text comes from "en", not "body"; buyVC's body is
        // only "-".
        push("type" to "like", "title" to "New like", "en" to "Someone likes you", "photourl" to "photos/anna_2.png", "initiator_id" to "900042")
        push("type" to "buyVC", "title" to "Coins", "body" to "-", "en" to "Your coins have arrived", "photourl" to "icons/coin.png", "initiator_id" to "0")
        push("type" to "present", "title" to "A gift", "body" to "Bob sent you a gift", "chat_id" to "900033", "photourl" to "photos/anna_1.png",
            "initiator_id" to "900043", "name" to "Bob")
        // All four must be posted before any is looked up by title.
        assertTrue(Screen.waitUntil { posted().size == 4 })

        val dm = opens(notification("Bob")!!)
        assertEquals(MessActivity::class.java.name, dm.component!!.className)
        assertEquals("Hi there", notification("Bob")!!.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The dm notification's intent builds MessActivity, which must load the message sent
        // above.
        val conversation = Robolectric.buildActivity(MessActivity::class.java, dm).setup().get()
        assertTrue(Screen.waitUntil { Screen.texts(conversation).contains("Hi there") })
        conversation.finish()

        val like = opens(notification("New like")!!)
        assertEquals(Public::class.java.name, like.component!!.className)
        // The like opens the initiator's profile: initiator_id becomes the userId extra.
        assertEquals("900042", like.getStringExtra("userId"))
        assertEquals("Someone likes you", notification("New like")!!.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        val coins = notification("Coins")!!
        assertEquals(TransactionActivity::class.java.name, opens(coins).component!!.className)
        assertEquals("Your coins have arrived", coins.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // A gift opens a conversation too.
        assertEquals(MessActivity::class.java.name, opens(notification("A gift")!!).component!!.className)
        // Coins and gifts change the balance: it is reloaded on the next start.
        assertTrue(app.getSharedPreferences("Init", Context.MODE_PRIVATE).getBoolean("isLoadVC", false))
    }

    @Test
    fun aMessageForTheOpenDialogOrForAnotherAccountIsNotShown() {
        // Marks chat 51 as the dialog on screen.
        GlobalChat.dialogId = "51"
        // A message for the open chat is held back even without a receiver_id.
        push("type" to "dm", "title" to "Open", "body" to "x", "chat_id" to "51", "photourl" to "photos/anna_1.png",
            "initiator_id" to "44", "name" to "Bob")
        // A receiver other than me is held back too.
        push("type" to "dm", "title" to "Other", "body" to "x", "chat_id" to "52", "photourl" to "photos/anna_1.png",
            "initiator_id" to "44", "name" to "Bob", "receiver_id" to "999999")
        push("type" to "dm", "title" to "Mine", "body" to "x", "chat_id" to "53", "photourl" to "photos/anna_1.png",
            "initiator_id" to "44", "name" to "Bob", "receiver_id" to me.id)
        // Once the third push is posted, the list must hold it alone: neither earlier push may
        // have produced a notification.
        assertTrue(Screen.waitUntil { notification("Mine") != null })
        assertEquals(listOf("Mine"), posted().map { it.extras.getString(Notification.EXTRA_TITLE) })
    }
}
