/*
 * Robolectric tests of the paid ways to start a conversation from the top card: the card menu, the
 * long-press fire message, the compatibility check and the public profile's open button. Each test
 * uses its own FireTab with three 65-year-old profiles. It then checks the MessActivity intent
 * that was started, the balance the server reports and the chats the other side sees. latestSheet
 * waits until the newest dialog is showing before returning it.
 */
package app.cards

import android.view.View
import android.widget.EditText
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.ChatAccounts
import com.evvirio.vikiroom.messaging.GlobalChat
import com.evvirio.vikiroom.messaging.MessActivity
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testutil.Screen

/** Opening a conversation, the fire message and the compatibility check, from a card. */
@RunWith(RobolectricTestRunner::class)
class OpenConversationTest {
    private val tab = FireTab()
    private val me = tab.me

    @After
    fun tearDown() = tab.close()

    private fun latestSheet(): android.app.Dialog {
        assertTrue(Screen.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun openingAChatFromTheCardMenuPaysAndOpensTheConversation() {
        val profiles = listOf(tab.profile("Rose"), tab.profile("Iris"), tab.profile("Lily"))
        val main = tab.open(3)
        val top = tab.top(profiles)
        // A short click on the super-like button opens the card menu, and a long click opens the
        // fire message sheet.
        main.fireFragment.swipeView.selectedView!!.findViewById<View>(R.id.btn_SuperLike).performClick()
        val menu = latestSheet()
        assertTrue(Screen.texts(menu.window!!.decorView).contains("${top.name}, 65"))
        menu.findViewById<View>(R.id.directMes).performClick()
        var next: android.content.Intent? = null
        assertTrue(Screen.waitUntil { next = shadowOf(main).nextStartedActivity; next != null })
        // The conversation screen gets the new chat as a serialized Dialog extra.
        assertEquals(MessActivity::class.java.name, next!!.component!!.className)
        val dialog = next!!.getSerializableExtra("dialog") as Dialog
        assertEquals(top.name, dialog.dialogName)
        // Opening the chat from the menu left a balance of 80.
        assertEquals("80", tab.coins(me))
        // The chat id the app got is in the other side's dialog list, so the server created it.
        assertTrue(ChatAccounts.get("api/dialogs?profile_id=${top.id}", top.token).contains("\"chatId\":${dialog.id}"))
        // The messages tab had no chat yet; the new one is listed there at once.
        assertEquals(1, GlobalChat.dialogsAdapter.itemCount)
    }

    @Test
    fun theFireMessageTypedOnACardIsSentIntoTheNewChat() {
        val profiles = listOf(tab.profile("Rose"), tab.profile("Iris"), tab.profile("Lily"))
        val main = tab.open(3)
        val top = tab.top(profiles)
        main.fireFragment.swipeView.selectedView!!.findViewById<View>(R.id.btn_SuperLike).performLongClick()
        val sheet = latestSheet()
        val send = sheet.findViewById<View>(R.id.verify_send_button)
        // The send button shows only once the sheet is ready, so the test waits for it before
        // typing.
        assertTrue(Screen.waitUntil { send.isShown })
        sheet.findViewById<EditText>(R.id.verify_input_field).setText("Fancy a coffee?")
        send.performClick()
        assertTrue(Screen.waitUntil { ChatAccounts.get("api/dialogs?profile_id=${top.id}", top.token).contains("Fancy a coffee?") })
        // Sending the fire message costs the same as opening a chat, leaving 80.
        assertEquals("80", tab.coins(me))
    }

    @Test
    fun theCompatibilityCheckAnswersFromTheServerAndOffersTheChat() {
        val profiles = listOf(tab.profile("Rose"), tab.profile("Iris"), tab.profile("Lily"))
        val main = tab.open(3)
        val top = tab.top(profiles)
        // The percentage shown on the card is read before the check, because it must match the
        // answer's text.
        val badge = main.fireFragment.swipeView.selectedView!!.findViewById<android.widget.TextView>(R.id.tv_MatchPercent).text.toString()
        main.fireFragment.swipeView.selectedView!!.findViewById<View>(R.id.matchCardView).performClick()
        val check = latestSheet()
        check.findViewById<View>(R.id.compat_analyze_card).performClick()
        // Identity (!==) tells the answer dialog apart from the check sheet, which may still be
        // the latest one right after the click.
        assertTrue(Screen.waitUntil { ShadowDialog.getLatestDialog() !== check && ShadowDialog.getLatestDialog()?.isShowing == true })
        val answer = ShadowDialog.getLatestDialog()
        assertEquals(badge, answer.findViewById<android.widget.TextView>(R.id.fire_msg_msg).text.toString())
        // The check alone leaves 95.
        assertEquals("95", tab.coins(me))
        // The answer's button opens the chat, paid.
        answer.findViewById<View>(R.id.purchase_button).performClick()
        var next: android.content.Intent? = null
        assertTrue(Screen.waitUntil { next = shadowOf(main).nextStartedActivity; next != null })
        assertEquals(MessActivity::class.java.name, next!!.component!!.className)
        assertEquals(top.name, (next!!.getSerializableExtra("dialog") as Dialog).dialogName)
        // The chat costs another 20, so 95 falls to 75.
        assertEquals("75", tab.coins(me))
    }

    /** The card menu's "Open a chat" on the top card. */
    private fun openChatFromTheTopCard(main: com.evvirio.vikiroom.MainActivity) {
        // Does not wait for what the click leads to, so callers wait for the sheet or activity
        // that follows.
        main.fireFragment.swipeView.selectedView!!.findViewById<View>(R.id.btn_SuperLike).performClick()
        latestSheet().findViewById<View>(R.id.directMes).performClick()
    }

    @Test
    fun aChatThatAlreadyExistsIsOfferedToOpen() {
        val profiles = listOf(tab.profile("Rose"), tab.profile("Iris"), tab.profile("Lily"))
        // Each profile pays for service 2 and sends me a fire message, so a chat with every card's
        // owner already exists.
        profiles.forEach {
            ChatAccounts.post("api/use_service", it.token, "profile_id" to it.id, "service_id" to "2")
            ChatAccounts.post("api/fire_message", it.token, "initiator_id" to it.id, "target_id" to me.id, "message" to "Hi from ${it.name}")
        }
        val main = tab.open(3)
        val top = tab.top(profiles)
        openChatFromTheTopCard(main)
        var sheet: android.app.Dialog? = null
        // Waits for the dialog that has the open button, not just any showing one, since the card
        // menu is also a showing dialog just before.
        assertTrue(Screen.waitUntil { sheet = ShadowDialog.getLatestDialog(); sheet?.findViewById<View>(R.id.dialog_action_open_button) != null && sheet!!.isShowing })
        sheet!!.findViewById<View>(R.id.dialog_action_open_button).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(MessActivity::class.java.name, next.component!!.className)
        assertEquals(top.name, (next.getSerializableExtra("dialog") as Dialog).dialogName)
    }

    @Test
    fun withoutCoinsOpeningAChatLeadsToTheCoinStore() {
        val profiles = listOf(tab.profile("Rose"), tab.profile("Iris"), tab.profile("Lily"))
        // Giving all 100 coins to a throwaway account leaves me with 0 before the app opens.
        ChatAccounts.post("api/give_vikicoins", me.token, "initiator_id" to me.id, "target_id" to ChatAccounts.login("sink.${me.id}@example.com", "Sink").id, "vc_count" to "100")
        val main = tab.open(3)
        val top = tab.top(profiles)
        openChatFromTheTopCard(main)
        var next: android.content.Intent? = null
        assertTrue(Screen.waitUntil { next = shadowOf(main).nextStartedActivity; next != null })
        assertEquals(com.evvirio.vikiroom.buy.VikiCoins::class.java.name, next!!.component!!.className)
        assertEquals("0", tab.coins(me))
        // No chat with me as companion was made on the server.
        assertTrue(!ChatAccounts.get("api/dialogs?profile_id=${top.id}", top.token).contains("\"companionId\":${me.id},"))
    }

    @Test
    fun theProfilesOpenButtonPaysAndOpensTheConversation() {
        val profiles = listOf(tab.profile("Rose"), tab.profile("Iris"), tab.profile("Lily"))
        val main = tab.open(3)
        val top = tab.top(profiles)
        // The zero-distance drag opens the top card's public profile, and that intent is then
        // launched as a real activity.
        tab.drag(main, 0f)
        // Robolectric builds and starts the Public screen from the very intent the card tap
        // produced.
        val profile = org.robolectric.Robolectric.buildActivity(com.evvirio.vikiroom.profile.Public::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertTrue(Screen.waitUntil { profile.findViewById<View>(R.id.card_open).isShown })
        profile.findViewById<View>(R.id.card_open).performClick()
        var next: android.content.Intent? = null
        assertTrue(Screen.waitUntil { next = shadowOf(profile).nextStartedActivity; next != null })
        assertEquals(MessActivity::class.java.name, next!!.component!!.className)
        assertEquals(top.name, (next!!.getSerializableExtra("dialog") as Dialog).dialogName)
        // The profile's open button costs the same, leaving 80.
        assertEquals("80", tab.coins(me))
    }
}
