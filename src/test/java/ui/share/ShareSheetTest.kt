package ui.share

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.ChatAccounts
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testutil.Screen

/** J17: share a link into one of my chats. */
@RunWith(RobolectricTestRunner::class)
class ShareSheetTest {
    private lateinit var a: ChatAccounts.Account
    private lateinit var b: ChatAccounts.Account
    private lateinit var chatId: String
    private val link = "https://app.example/a/articles?id=7"

    @Before
    fun setUp() {
        val n = System.nanoTime()
        a = ChatAccounts.login("share.a$n@example.com", "Alice$n")
        b = ChatAccounts.login("share.b$n@example.com", "Bob$n")
        chatId = ChatAccounts.chat(a, b)
        ChatAccounts.signIn(a)
    }

    private fun openSheet(): BottomSheetDialog {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        show(host, link)
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val list = sheet.findViewById<RecyclerView>(R.id.recyclerView)!!
        assertTrue(Screen.waitUntil { list.findViewHolderForAdapterPosition(0) != null })
        return sheet
    }

    private fun messagesOfB() = ChatAccounts.get("api/get_last_messages?profile_id=${b.id}&chat_id=$chatId&count=20", b.token)

    @Test
    fun aLinkSharedIntoAChosenChatArrivesThere() {
        val sheet = openSheet()
        val list = sheet.findViewById<RecyclerView>(R.id.recyclerView)!!
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.card).performClick()
        sheet.findViewById<View>(R.id.sendButton)!!.performClick()
        assertFalse(sheet.isShowing)
        assertTrue(Screen.waitUntil { messagesOfB().contains(link) })
    }

    @Test
    fun withNoChatChosenNothingIsSent() {
        val sheet = openSheet()
        sheet.findViewById<View>(R.id.sendButton)!!.performClick()
        assertTrue(sheet.isShowing)
        assertEquals(sheet.context.getString(R.string.select_chat_to_share), ShadowToast.getTextOfLatestToast())
        assertEquals("[]", messagesOfB())
    }
}
