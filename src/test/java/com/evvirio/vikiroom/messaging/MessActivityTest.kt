/*
 * Exercises one conversation screen between two fresh accounts that have matched. MessActivity is
 * opened as either account with the intent the dialogs list would use. Each test acts on the
 * screen's input, message rows, menus and sheets. It then waits for the result in the screen's
 * texts, in the shared GlobalChat state, or in the server's own records fetched over HTTP. Because
 * open calls signIn, opening the screen as the second account in the same test starts from clean
 * shared state.
 */
package com.evvirio.vikiroom.messaging

import android.view.View
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.profile.ProfileAccounts
import com.google.gson.JsonParser
import io.socket.client.IO
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import server.TestServer
import testutil.Screen

/** A one-to-one conversation. */
@RunWith(RobolectricTestRunner::class)
class MessActivityTest {
    private lateinit var a: ChatAccounts.Account
    private lateinit var b: ChatAccounts.Account
    private lateinit var chatId: String

    @Before
    fun setUp() {
        // The nanosecond suffix makes the emails and names unique on each run, so accounts left by
        // earlier tests on the same server do not interfere.
        val n = System.nanoTime()
        a = ChatAccounts.login("mess.a$n@example.com", "Alice$n")
        b = ChatAccounts.login("mess.b$n@example.com", "Bob$n")
        chatId = ChatAccounts.chat(a, b)
    }

    private fun open(me: ChatAccounts.Account, companion: ChatAccounts.Account): MessActivity {
        ChatAccounts.signIn(me)
        val activity = Robolectric.buildActivity(MessActivity::class.java, ChatAccounts.dialogIntent(chatId, companion)).setup().get()
        // The conversation counts as ready once the loading view is gone.
        assertTrue(Screen.waitUntil { activity.loading.visibility == View.GONE })
        return activity
    }

    @Test
    fun aTextSentInADialogReachesTheOtherAccount() {
        val activity = open(a, b)
        activity.messageInput.inputEditText.setText("Hello from Alice")
        activity.messageInput.messageSendButton.performClick()
        assertTrue(Screen.waitUntil { Screen.texts(activity).contains("Hello from Alice") })
        // The receiver's server copy is checked separately from the sender's screen, and then
        // again on the receiver's own screen.
        assertTrue(Screen.waitUntil { ChatAccounts.get("api/get_last_messages?profile_id=${b.id}&chat_id=$chatId&count=20", b.token).contains("Hello from Alice") })

        val other = open(b, a)
        assertTrue(Screen.waitUntil { Screen.texts(other).contains("Hello from Alice") })
    }

    @Test
    fun aBlankMessageIsNotSent() {
        val activity = open(a, b)
        activity.messageInput.inputEditText.setText("   ")
        activity.messageInput.messageSendButton.performClick()
        assertEquals(activity.getString(R.string.txt_mess_empty), ShadowToast.getTextOfLatestToast())
        // Nothing is added to the message list, and the server's message list for the chat must
        // stay "[]" for the whole 1.5 seconds.
        assertEquals(0, GlobalChat.adapter.itemCount)
        assertFalse(Screen.waitUntil(1500) { ChatAccounts.get("api/get_last_messages?profile_id=${a.id}&chat_id=$chatId&count=20", a.token) != "[]" })
    }

    @Test
    fun aReplyQuotesItsMessage() {
        ChatAccounts.send(b, chatId, a, "Shall we meet?")
        val activity = open(a, b)
        assertTrue(Screen.waitUntil { Screen.texts(activity).contains("Shall we meet?") })
        // Tapping the received message at position 0 opens its popup menu, and the reply item is
        // then invoked through the shadow's listener.
        activity.messagesList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.menuReplay))
        assertTrue(activity.relativeReply.isShown)
        // The id of the quoted message is read before sending, since sending hides the reply bar.
        val quoted = GlobalChat.reply.messageId
        activity.messageInput.inputEditText.setText("Yes")
        activity.messageInput.messageSendButton.performClick()
        assertFalse(activity.relativeReply.isShown)
        assertTrue(Screen.waitUntil {
            ChatAccounts.get("api/get_last_messages?profile_id=${b.id}&chat_id=$chatId&count=1", b.token).contains("\"reply_id\":\"$quoted\"")
        })
    }

    @Test
    fun openingTheDialogMarksItsMessagesSeen() {
        ChatAccounts.send(a, chatId, b, "Are you there?")
        open(b, a)
        assertTrue(Screen.waitUntil {
            // Waits until the sender's latest message carries status 1 after the receiver has
            // opened the chat.
            ChatAccounts.get("api/get_last_messages?profile_id=${a.id}&chat_id=$chatId&count=1", a.token).contains("\"status\":1")
        })
    }

    @Test
    fun theCompanionTypingShowsUnderTheName() {
        val activity = open(b, a)
        // The screen's own socket must be connected before the companion's typing event is
        // emitted.
        assertTrue(Screen.waitUntil { GlobalChat.gSocket?.connected() == true })
        // A second client, authenticated with a's token, plays the companion.
        val socket = IO.socket(TestServer.start(), IO.Options.builder().setAuth(mapOf("token" to a.token)).build())
        socket.connect()
        assertTrue(Screen.waitUntil { socket.connected() })
        Thread.sleep(300)
        // The ids are sent as JSON numbers, so toInt throws unless they are numeric strings.
        socket.emit("typing", JSONObject().put("receiver_id", b.id.toInt()).put("channel", "privateChannel").put("chat_id", chatId.toInt()).put("start", true))
        assertTrue(Screen.waitUntil { Screen.texts(activity).contains(activity.getString(R.string.typing)) })
        socket.disconnect()
    }

    /** Opens the conversation's menu and picks one of its items. */
    private fun pickFromMenu(activity: MessActivity, itemId: Int) {
        activity.findViewById<View>(R.id.menuButton).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(itemId))
    }

    @Test
    fun theDialogMenuAddsTheChatToFavourites() {
        val activity = open(a, b)
        pickFromMenu(activity, R.id.menuAddToFavorites)
        assertTrue(Screen.waitUntil { GlobalChat.favoriteListDialog.any { it.id == chatId } })
        // In the favourites answer the chat id appears as an unquoted number.
        assertTrue(ChatAccounts.get("api/get_favourites_dialogs?profile_id=${a.id}", a.token).contains("\"chatId\":$chatId"))
    }

    @Test
    fun aReportFromTheDialogMenuReportsTheCompanion() {
        val activity = open(a, b)
        pickFromMenu(activity, R.id.menuSendReport)
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.report_reason_two).performClick()
        sheet.findViewById<View>(R.id.report_send).performClick()
        // Reports are read from the server, filtered to those sent by a, and mapped to their
        // targets.
        fun targets() = JsonParser.parseString(ProfileAccounts.reports()).asJsonArray.map { it.asJsonObject }
            .filter { it.get("init_id").asString == a.id }.map { it.get("target_id").asString }
        assertTrue(Screen.waitUntil { targets().isNotEmpty() })
        // Exactly one report is expected, and its target must be b.
        assertEquals(listOf(b.id), targets())
    }

    @Test
    fun blockingFromTheDialogMenuClosesItAndBlocksTheUser() {
        val activity = open(a, b)
        pickFromMenu(activity, R.id.menuAddToBlocklist)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the block must close the conversation, and the server's blocklist for a must
        // then list b.
        assertTrue(Screen.waitUntil { activity.isFinishing })
        assertTrue(ChatAccounts.get("api/get_blacklist?profile_id=${a.id}", a.token).contains("\"profile_id\":\"${b.id}\""))
    }

    @Test
    fun aPickedPhotoIsSentAsAPhotoMessage() {
        val activity = open(a, b)
        activity.messageInput.attachmentButton.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.sendPhotoButton).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        val photo = java.io.File(activity.cacheDir, "picked.png")
        // A blank 40 by 40 PNG is written to the cache directory and returned as the picker's
        // result.
        android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, photo.outputStream())
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(photo)))
        // The last message b sees must have type_id 2.
        assertTrue(Screen.waitUntil { ChatAccounts.get("api/get_last_messages?profile_id=${b.id}&chat_id=$chatId&count=1", b.token).contains("\"type_id\":2") })
    }
}
