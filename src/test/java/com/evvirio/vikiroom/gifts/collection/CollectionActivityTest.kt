/*
 * Checks the owner's collection screen, opened from the profile tab's gifts card. A fresh giver
 * account posts gifts to a new user over the server API, and the test builds CollectionActivity
 * from the card's captured intent. It then checks the first tab's gift rows, epic count and score,
 * and the second tab's bought service. The second test drives the sort popup and reads the order
 * of the gift names from the screen texts, top down.
 */
package com.evvirio.vikiroom.gifts.collection

import com.evvirio.vikiroom.ProfileTab
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.ChatAccounts
import com.google.android.material.tabs.TabLayout
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowServiceManager
import server.TestServer
import testutil.Screen

/** My collection, from the profile tab's gifts card: received gifts, then bought services. */
@RunWith(RobolectricTestRunner::class)
class CollectionActivityTest {
    @Before
    fun setUp() {
        TestServer.start()
        ShadowServiceManager.setServiceAvailability("credential", false)
    }

    @Test
    fun theCollectionShowsReceivedGiftsAndBoughtServices() {
        // The nanoTime suffix gives each run a new giver account.
        val giver = ChatAccounts.login("collection.giver${System.nanoTime()}@example.com", "Gil")
        val me = ProfileTab.newUser("collection")
        // A teddy bear (tier 3, 1 point) and a ring (tier 1, epic, 3 points).
        ChatAccounts.post("api/gift", giver.token, "initiator_id" to giver.id, "target" to me.id, "desc" to "Desc", "id_gift" to "2")
        ChatAccounts.post("api/gift", giver.token, "initiator_id" to giver.id, "target" to me.id, "desc" to "Desc", "id_gift" to "5")
        // Buying service 1 for the user is what makes "Tarot reading" appear on the second tab.
        ChatAccounts.post("api/check_buy_service", me.token, "service_id" to "1")
        val intent = ProfileTab.click(ProfileTab.open(), R.id.giftsCard)
        assertEquals(CollectionActivity::class.java.name, intent.component!!.className)
        val collection = Robolectric.buildActivity(CollectionActivity::class.java, intent).setup().get()
        // The score adds each gift's points: 1 for the teddy bear plus 3 for the ring gives 4.
        // Only the ring counts toward "Epic gifts: 1".
        assertTrue(Screen.waitUntil { Screen.texts(collection).containsAll(listOf("Teddy bear", "Common", "Ring", "Epic", "Epic gifts: 1", "Your score: 4")) })
        val tabs = collection.findViewById<TabLayout>(R.id.tab_layout_container)
        // Tab index 1 is the second tab, where bought services are listed.
        tabs.getTabAt(1)!!.view.performClick()
        assertTrue(Screen.waitUntil { Screen.texts(collection).contains("Tarot reading") })
    }

    @Test
    fun theSortMenuOrdersTheGiftsByNameAndByAmount() {
        val giver = ChatAccounts.login("collection.giver${System.nanoTime()}@example.com", "Gil")
        val me = ProfileTab.newUser("collection")
        // Rose, two teddy bears and a ring: the giver's 100 coins.
        for (gift in listOf("1", "2", "2", "5"))
            // Each id is posted separately, so the two "2" posts give two teddy bears.
            ChatAccounts.post("api/gift", giver.token, "initiator_id" to giver.id, "target" to me.id, "desc" to "Desc", "id_gift" to gift)
        val collection = Robolectric.buildActivity(CollectionActivity::class.java, ProfileTab.click(ProfileTab.open(), R.id.giftsCard)).setup().get()
        // The names in the rows on screen, top down.
        fun names() = Screen.texts(collection).filter { it in setOf("Rose", "Teddy bear", "Ring") }
        // 6 = 1 for the rose + 1 for each of the two teddy bears + 3 for the ring, and only the
        // ring is epic.
        assertTrue(Screen.waitUntil { Screen.texts(collection).containsAll(listOf("Epic gifts: 1", "Your score: 6")) })
        // Before any sort is chosen, the rose row comes first and the teddy bear row second.
        assertEquals(listOf("Rose", "Teddy bear"), names().take(2))
        // Each call reopens the popup and finds the item whose titleCondensed is the given key. It
        // then delivers the click by calling the popup's listener through its shadow.
        fun sortBy(key: String) {
            collection.findViewById<android.view.View>(R.id.sortGiftsImgButton).performClick()
            val menu = ShadowPopupMenu.getLatestPopupMenu()
            val item = (0 until menu.menu.size()).map { menu.menu.getItem(it) }.first { it.titleCondensed == key }
            shadowOf(menu).onMenuItemClickListener.onMenuItemClick(item)
            // The condition is never true, so this only waits the full 300 ms to let the re-sorted
            // list settle before it is read.
            Screen.waitUntil(300) { false }
        }
        sortBy("sortName")
        // By name, "Ring" comes before "Rose" alphabetically.
        assertEquals(listOf("Ring", "Rose"), names().take(2))
        sortBy("sortAmount")
        // By amount, the teddy bear comes first because it is the only gift held twice.
        assertEquals("Teddy bear", names()[0])
    }
}
