package ui.share

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.ChatAccounts
import com.evvirio.vikiroom.messaging.GlobalChat
import com.evvirio.vikiroom.messaging.channels.ArticlesFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testutil.MainTab
import testutil.Screen

/** An article of the messages tab's channels page sent into one of my chats. */
@RunWith(RobolectricTestRunner::class)
class ShareSheetTest {
    private lateinit var a: ChatAccounts.Account
    private lateinit var b: ChatAccounts.Account
    private lateinit var chatId: String

    @Before
    fun setUp() {
        val n = System.nanoTime()
        a = ChatAccounts.login("share.a$n@example.com", "Alice$n")
        b = ChatAccounts.login("share.b$n@example.com", "Bob$n")
        chatId = ChatAccounts.chat(a, b)
        GlobalChat.articlesPromoteCounter = 0 // as a fresh start leaves it: no promo card first
    }

    /** The first article's "send to a chat" on the channels page; returns the sheet once my chats are listed. */
    private fun openSheet(): BottomSheetDialog {
        val main = MainTab.open(a, 3)
        main.chatTabs.requireView().findViewById<ViewPager2>(R.id.chatViewPager).setCurrentItem(1, false)
        var channels: ArticlesFragment? = null
        assertTrue(Screen.waitUntil { channels = main.chatTabs.childFragmentManager.findFragmentByTag("f1") as ArticlesFragment?; channels?.view != null })
        val pager = channels!!.requireView().findViewById<ViewPager2>(R.id.viewPager2)
        var first: View? = null
        assertTrue(Screen.waitUntil { first = (pager.getChildAt(0) as RecyclerView?)?.findViewHolderForAdapterPosition(0)?.itemView; first?.isShown == true })
        assertTrue(Screen.texts(first!!).contains("Five ideas for a first date"))
        first!!.findViewById<View>(R.id.forward).performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val list = sheet.findViewById<RecyclerView>(R.id.recyclerView)!!
        assertTrue(Screen.waitUntil { list.findViewHolderForAdapterPosition(0) != null })
        return sheet
    }

    private fun messagesOfB() = ChatAccounts.get("api/get_last_messages?profile_id=${b.id}&chat_id=$chatId&count=20", b.token)

    @Test
    fun anArticleSentIntoAChosenChatArrivesThere() {
        val sheet = openSheet()
        val list = sheet.findViewById<RecyclerView>(R.id.recyclerView)!!
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.card).performClick()
        sheet.findViewById<View>(R.id.sendButton)!!.performClick()
        assertFalse(sheet.isShowing)
        assertTrue(Screen.waitUntil { messagesOfB().contains("Five ideas for a first date") })
    }

    @Test
    fun withNoChatChosenNothingIsSent() {
        val sheet = openSheet()
        sheet.findViewById<View>(R.id.sendButton)!!.performClick()
        assertTrue(sheet.isShowing)
        assertEquals(sheet.context.getString(R.string.select_chat_to_share), ShadowToast.getTextOfLatestToast())
        assertFalse(Screen.waitUntil(1500) { messagesOfB() != "[]" })
    }
}
