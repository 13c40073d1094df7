/*
 * Tests the messages tab of MainActivity, opened as b through MainTab after a and b have matched
 * in setUp. Messages and favourites are set up on the server over HTTP. The test then waits on the
 * tab's visible texts, the shared GlobalChat list, adapter and badge, and the server's answers.
 * row waits until a dialog row is bound before handing it out, since the list fills
 * asynchronously.
 */
package com.evvirio.vikiroom.messaging.tabs

import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.messaging.ChatAccounts
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.GlobalChat
import com.evvirio.vikiroom.messaging.MessActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.MainTab
import testutil.Screen

/** The messages tab. */
@RunWith(RobolectricTestRunner::class)
class ChatFragmentTabsTest {
    private lateinit var a: ChatAccounts.Account
    private lateinit var b: ChatAccounts.Account
    private lateinit var chatId: String

    @Before
    fun setUp() {
        val n = System.nanoTime()
        a = ChatAccounts.login("tabs.a$n@example.com", "Alice$n")
        b = ChatAccounts.login("tabs.b$n@example.com", "Bob$n")
        chatId = ChatAccounts.chat(a, b)
    }

    /**
     * MainTab opens the main screen signed in as b, with 3 as its tab argument.
     */
    private fun openTab(): MainActivity = MainTab.open(b, 3)

    @Test
    fun theTabListsDialogsWithTheLastMessageAndUnreadCount() {
        ChatAccounts.send(a, chatId, b, "First")
        ChatAccounts.send(a, chatId, b, "Second")
        val host = openTab()
        // Two messages in one dialog must show the last text and an unread count of 2. The badge,
        // however, is expected to read 1 for that single dialog.
        assertTrue(Screen.waitUntil { Screen.texts(host).containsAll(listOf(a.name, "Second", "2")) })
        assertTrue(Screen.waitUntil { GlobalChat.badgeChat.isVisible && GlobalChat.badgeChat.number == 1 })
    }

    @Test
    fun aMessageOnTheSocketCountsAsOneMoreUnread() {
        ChatAccounts.send(a, chatId, b, "First")
        val host = openTab()
        assertTrue(Screen.waitUntil { Screen.texts(host).containsAll(listOf(a.name, "First", "1")) })
        // Only once the socket is connected can the next message be seen arriving live, rather
        // than through the initial load.
        assertTrue(Screen.waitUntil { com.evvirio.vikiroom.messaging.GlobalChat.gSocket.connected() })
        Thread.sleep(300)
        ChatAccounts.send(a, chatId, b, "Again")
        assertTrue(Screen.waitUntil { Screen.texts(host).containsAll(listOf("Again", "2")) })
    }

    private fun row(host: MainActivity, position: Int): View {
        // dialogsList may still be null or not yet bound, and the wait covers both cases before
        // the view holder is read.
        assertTrue(Screen.waitUntil { GlobalChat.dialogsList?.findViewHolderForAdapterPosition(position) != null })
        return GlobalChat.dialogsList.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun aTappedDialogOpensItsConversation() {
        ChatAccounts.send(a, chatId, b, "Hello Bob")
        val host = openTab()
        row(host, 0).performClick()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(MessActivity::class.java.name, started.component!!.className)
        val conversation = Robolectric.buildActivity(MessActivity::class.java, started).setup().get()
        assertTrue(Screen.waitUntil { Screen.texts(conversation).containsAll(listOf(a.name, "Hello Bob")) })
    }

    @Test
    fun scrollingToTheEndLoadsTheOlderDialogs() {
        // Pauses over a second, so the 20 dialogs made next are created at least a second after
        // the one from setUp.
        Thread.sleep(1100)
        repeat(20) { ChatAccounts.chat(ChatAccounts.login("tabs.more$it.${System.nanoTime()}@example.com", "More$it"), b) }
        val host = openTab()
        row(host, 0)
        // The first page holds 20 dialogs. Scrolling to the last one loads one more, the 21st,
        // which must be the setUp dialog keyed by its numeric chat id.
        assertEquals(20, GlobalChat.dialogsAdapter.itemCount)
        GlobalChat.dialogsList.smoothScrollToPosition(19)
        assertTrue(Screen.waitUntil { GlobalChat.dialogsAdapter.itemCount == 21 })
        assertTrue(GlobalChat.hashMapDialogs.containsKey(chatId.toInt()))
    }

    @Test
    fun deletingADialogRemovesItAndBlocksTheCompanion() {
        val host = openTab()
        row(host, 0).performLongClick()
        // The long press opens an options dialog whose confirm button leads to an alert, and the
        // alert's positive button performs the deletion.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_opts_confirm_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(Screen.waitUntil { GlobalChat.dialogsAdapter.itemCount == 0 })
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(a.name))
        // Deleting the dialog must also put a on b's blacklist on the server.
        assertTrue(ChatAccounts.get("api/get_blacklist?profile_id=${b.id}", b.token).contains("\"profile_id\":\"${a.id}\""))
    }

    @Test
    fun aFavouriteIsRemovedFromTheFavouritesPage() {
        ChatAccounts.post("api/add_chat_to_favourites", b.token, "profile_id" to b.id, "chat_id" to chatId)
        val host = openTab()
        // Page 2 of the chat pager is the favourites page.
        host.findViewById<ViewPager2>(R.id.chatViewPager).currentItem = 2
        assertTrue(Screen.waitUntil { Screen.texts(host).contains(a.name) && host.findViewById<View>(R.id.favorite_chat_item_card_view) != null })
        host.findViewById<View>(R.id.favorite_chat_item_card_view).performLongClick()
        // The options dialog's action button removes the favourite. Locally the favourites list
        // must empty, and the server must return "[]".
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_opts_action_button).performClick()
        assertTrue(Screen.waitUntil { GlobalChat.favoriteListDialog.isEmpty() })
        assertEquals("[]", ChatAccounts.get("api/get_favourites_dialogs?profile_id=${b.id}", b.token))
    }

    @Test
    fun markAllReadClearsTheUnreadCounts() {
        ChatAccounts.send(a, chatId, b, "Unread")
        val host = openTab()
        assertTrue(Screen.waitUntil { Screen.texts(host).containsAll(listOf("Unread", "1")) })
        host.findViewById<View>(R.id.chatMenuButton).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.menuMarkAllAsRead))
        assertTrue(Screen.waitUntil { ShadowToast.getTextOfLatestToast() == host.getString(R.string.allMessagesMarkedAsRead) })
        assertTrue(ChatAccounts.get("api/get_count_of_unread_dialogs?profile_id=${b.id}", b.token).contains("\"count\":0"))
        // After the server count reaches zero, the unread count "1" must disappear from the
        // screen's texts.
        assertTrue(Screen.waitUntil { !Screen.texts(host).contains("1") })
    }
}
