/*
 * Checks sending a gift from another user's profile, both when the giver can pay and when they
 * cannot. Each giver first gets gifts by opening the Small box through the API, which leaves 80 of
 * their 100 coins. sendFirstGift opens the receiver's profile and follows the send button to
 * SendGiftActivity. There it clicks the row of the named gift and presses send on the sheet that
 * opens. The gifts helper then reads either account's gift list from the server to check what
 * moved.
 */
package com.evvirio.vikiroom.gifts

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.vikiroom.ProfileTab
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.ChatAccounts
import com.evvirio.vikiroom.profile.Public
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowToast
import server.TestServer
import testutil.Screen

/** A gift sent from another user's profile. */
@RunWith(RobolectricTestRunner::class)
class SendGiftActivityTest {
    @Before
    fun setUp() {
        TestServer.start()
        ShadowServiceManager.setServiceAvailability("credential", false)
    }

    /** name to price of the gifts the account holds. */
    private fun gifts(of: ChatAccounts.Account, token: String): List<Pair<String, Int>> =
        JsonParser.parseString(ChatAccounts.get("api/profile_gifts?profile_id=${of.id}", token)).asJsonObject
            .getAsJsonObject("response").getAsJsonArray("gifts").map { it.asJsonObject.get("name").asString to it.asJsonObject.get("price").asInt }

    /** From the receiver's profile as the top list opens it (app.billing.ActionClickListener): send_gift, the first gift, its sheet's send button. */
    private fun sendFirstGift(to: ChatAccounts.Account, first: String): SendGiftActivity {
        val profile = Robolectric.buildActivity(Public::class.java,
            android.content.Intent(RuntimeEnvironment.getApplication(), Public::class.java).putExtra("top", true).putExtra("userId", to.id)).setup().get()
        assertTrue(Screen.waitUntil { profile.findViewById<View>(R.id.send_gift_button).isShown })
        val intent = ProfileTab.click(profile, R.id.send_gift_button)
        // The profile hands the receiver's id to the send screen under "toId".
        assertEquals(to.id, intent.getStringExtra("toId"))
        val send = Robolectric.buildActivity(SendGiftActivity::class.java, intent).setup().get()
        // The giver's gifts load asynchronously; the row is searched only after the named gift is
        // on screen.
        assertTrue(Screen.waitUntil { Screen.texts(send).contains(first) })
        val list = send.findViewById<RecyclerView>(R.id.recyclerview2)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { Screen.texts(it).contains(first) }
        // Clicking the row's card opens the gift's info sheet, taken below as the latest dialog.
        row.findViewById<View>(R.id.gifts_item_mCV_cont1).performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(Screen.texts(sheet.window!!.decorView).contains(first))
        // The send is only started here; callers poll for its result.
        sheet.findViewById<View>(R.id.gifts_info_mB_paste)!!.performClick()
        return send
    }

    @Test
    fun aGiftSentFromAProfileReachesTheReceiver() {
        val to = ProfileTab.newUser("receiver")
        val me = ProfileTab.newUser("giver")
        // The giver's gifts come from a loot box (20 coins).
        ChatAccounts.get("api/lute_box?profile_id=${me.id}&lootbox_id=1", me.token)
        // The first gift the server lists, with the price later charged for sending it.
        val (first, price) = gifts(me, me.token)[0]
        val send = sendFirstGift(to, first)
        // The screen finishes only after the server accepts the gift.
        assertTrue(Screen.waitUntil { send.isFinishing })
        assertEquals("The gift is sent in a new chat", ShadowToast.getTextOfLatestToast())
        // The receiver holds exactly the one gift, so nothing else arrived.
        assertEquals(listOf(first), gifts(to, to.token).map { it.first })
        // 100 - 20 for the box leaves 80, and sending then costs the gift's price.
        assertEquals(80 - price, ProfileTab.coins(me))
    }

    @Test
    fun aGiftDearerThanTheBalanceIsNotSent() {
        val to = ProfileTab.newUser("receiver")
        val me = ProfileTab.newUser("giver")
        ChatAccounts.get("api/lute_box?profile_id=${me.id}&lootbox_id=1", me.token)
        // 80 coins left; 75 go to someone else, and every gift costs more than the 5 that stay.
        ChatAccounts.post("api/give_vikicoins", me.token, "initiator_id" to me.id, "target_id" to to.id, "vc_count" to "75")
        val send = sendFirstGift(to, gifts(me, me.token)[0].first)
        // The refusal is reported by toast; the test polls because it arrives after the server's
        // answer.
        assertTrue(Screen.waitUntil { ShadowToast.getTextOfLatestToast() == "The gift was not sent. Please try again." })
        // The screen stays open, so the user can pick another gift.
        assertTrue(!send.isFinishing)
        assertEquals(emptyList<Pair<String, Int>>(), gifts(to, to.token))
        // The balance is still 5, so the failed send charged nothing.
        assertEquals(5, ProfileTab.coins(me))
    }
}
