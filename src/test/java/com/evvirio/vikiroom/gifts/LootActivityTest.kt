/*
 * Checks the loot box flow: the profile tab's card, the sheet listing the boxes, and the screen
 * that opens one. openFromTheList goes from the card to the sheet, waits for both boxes to load,
 * clicks the chosen row and builds LootActivity from the captured intent. Each test then checks
 * the coin balance twice. ProfileTab.coins reads it from the server, and coinsKept reads the copy
 * the app stores in shared preferences. Both tests start from a new user's 100 coins.
 */
package com.evvirio.vikiroom.gifts

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.vikiroom.ProfileTab
import com.evvirio.vikiroom.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonParser
import com.evvirio.vikiroom.messaging.ChatAccounts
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
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowToast
import server.TestServer
import testutil.Screen

/** The loot boxes, listed from the profile tab's loot box card; a tap opens one and shows what it held. */
@RunWith(RobolectricTestRunner::class)
class LootActivityTest {
    @Before
    fun setUp() {
        TestServer.start()
        ShadowServiceManager.setServiceAvailability("credential", false)
    }

    /** The profile tab's loot box card, then the row of the box named [name]. */
    private fun openFromTheList(name: String): LootActivity {
        // Clicking the card shows a bottom sheet, which Robolectric records as the latest dialog.
        ProfileTab.open().findViewById<android.view.View>(R.id.lootBoxesCard).performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        // Both boxes' rows must be bound before a row is searched; otherwise first() could fail
        // while the list is still empty.
        assertTrue(Screen.waitUntil { Screen.texts(sheet.window!!.decorView).containsAll(listOf("Small box", "2 gifts inside", "20 VC", "Golden box")) })
        // The list is found by a raw numeric id rather than an R field.
        val list = sheet.findViewById<RecyclerView>(2131362894)!!
        // first() throws NoSuchElementException when no visible row carries the name, which fails
        // the test.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { Screen.texts(it).contains(name) }
        row.findViewById<android.view.View>(R.id.lootbox_card).performClick()
        // The start is read from the application's shadow, not from an activity's.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LootActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(LootActivity::class.java, intent).setup().get()
    }

    /**
     * The app keeps the balance as a string under "coins" in the "User" preferences; "" means it
     * was never written.
     */
    private val coinsKept get() = RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).getString("coins", "")

    @Test
    fun aBoxFromTheListOpensOnceAndShowsItsGifts() {
        val me = ProfileTab.newUser("loot")
        val loot = openFromTheList("Small box")
        assertTrue(Screen.waitUntil { Screen.texts(loot).contains("You got gifts for 20 VC") })
        assertEquals("The box is open", ShadowToast.getTextOfLatestToast())
        // The gifts the server recorded for this account must all appear on the screen, and there
        // must be at least one, so an empty result cannot pass.
        val got = JsonParser.parseString(ChatAccounts.get("api/profile_gifts?profile_id=${me.id}", me.token)).asJsonObject
            .getAsJsonObject("response").getAsJsonArray("gifts").map { it.asJsonObject.get("name").asString }
        assertTrue(got.isNotEmpty() && Screen.texts(loot).containsAll(got))
        // The Small box costs 20 VC: 100 - 20 = 80, both on the server and in the local copy.
        assertEquals(80, ProfileTab.coins(me))
        assertEquals("80", coinsKept)
        // Enough coins for another: the screen makes way for a new one on the same box.
        loot.findViewById<android.view.View>(R.id.open_button).performClick()
        // With 80 coins left, the open button finishes this screen and starts a new LootActivity
        // for the same box.
        assertTrue(loot.isFinishing)
        val again = shadowOf(loot).nextStartedActivity
        assertEquals(LootActivity::class.java.name, again.component!!.className)
        // "1" is the chestId of the Small box, the one opened above.
        assertEquals("1", again.getStringExtra("chestId"))
    }

    @Test
    fun openingAnotherWithTooFewCoinsSendsToTheShop() {
        val me = ProfileTab.newUser("loot")
        val loot = openFromTheList("Golden box")
        // The Golden box costs 70 VC, so 100 - 70 = 30 remain.
        assertTrue(Screen.waitUntil { Screen.texts(loot).contains("You got gifts for 70 VC") })
        assertEquals("30", coinsKept)
        loot.findViewById<android.view.View>(R.id.open_button).performClick()
        // 30 coins is less than the 70 a second box needs, so no request is made: a toast appears
        // and the coin shop opens.
        assertEquals("Not enough VikiCoins to open it", ShadowToast.getTextOfLatestToast())
        assertEquals(com.evvirio.vikiroom.buy.VikiCoins::class.java.name, shadowOf(loot).nextStartedActivity.component!!.className)
        // The server balance is unchanged, which shows no second box was charged.
        assertEquals(30, ProfileTab.coins(me))
    }
}
