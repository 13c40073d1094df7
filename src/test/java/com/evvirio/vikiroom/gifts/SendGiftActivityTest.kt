package com.evvirio.vikiroom.gifts

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowToast
import server.TestServer
import testutil.Screen

/** J21: a gift sent from another user's profile. */
@RunWith(RobolectricTestRunner::class)
class SendGiftActivityTest {
    @Before
    fun setUp() {
        TestServer.start()
        ShadowServiceManager.setServiceAvailability("credential", false)
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
    }

    /** name to price of the gifts the account holds. */
    private fun gifts(of: ChatAccounts.Account, token: String): List<Pair<String, Int>> =
        JsonParser.parseString(ChatAccounts.get("api/profile_gifts?profile_id=${of.id}", token)).asJsonObject
            .getAsJsonObject("response").getAsJsonArray("gifts").map { it.asJsonObject.get("name").asString to it.asJsonObject.get("price").asInt }

    @Test
    fun aGiftSentFromAProfileReachesTheReceiver() {
        val to = ProfileTab.newUser("receiver")
        val me = ProfileTab.newUser("giver")
        // The giver's gifts come from a loot box (20 coins).
        ChatAccounts.get("api/lute_box?profile_id=${me.id}&lootbox_id=1", me.token)
        val mine = gifts(me, me.token).map { it.first }
        val price = gifts(me, me.token)[0].second
        // The receiver's profile as the top list opens it (app.billing.ActionClickListener).
        val profile = Robolectric.buildActivity(Public::class.java,
            android.content.Intent(RuntimeEnvironment.getApplication(), Public::class.java).putExtra("top", true).putExtra("userId", to.id)).setup().get()
        assertTrue(Screen.waitUntil { profile.findViewById<View>(R.id.send_gift_button).isShown })
        val intent = ProfileTab.click(profile, R.id.send_gift_button)
        assertEquals(to.id, intent.getStringExtra("toId"))
        val send = Robolectric.buildActivity(SendGiftActivity::class.java, intent).setup().get()
        assertTrue(Screen.waitUntil { Screen.texts(send).contains(mine[0]) })
        println(Screen.describe(send))
        val list = send.findViewById<RecyclerView>(R.id.recyclerview2)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { Screen.texts(it).contains(mine[0]) }
        row.findViewById<View>(R.id.gifts_item_mCV_cont1).performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        println(Screen.texts(sheet.window!!.decorView))
        sheet.findViewById<View>(R.id.gifts_info_mB_paste)!!.performClick()
        assertTrue(Screen.waitUntil { send.isFinishing })
        println("toast: " + ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(mine[0]), gifts(to, to.token).map { it.first })
        assertEquals(80 - price, ProfileTab.coins(me))
    }
}
