package com.evvirio.vikiroom.gifts.collection

import com.evvirio.vikiroom.ProfileTab
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.ChatAccounts
import com.google.android.material.tabs.TabLayout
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

/** J22: my collection, from the profile tab's gifts card: received gifts, then bought services. */
@RunWith(RobolectricTestRunner::class)
class CollectionActivityTest {
    @Before
    fun setUp() {
        TestServer.start()
        ShadowServiceManager.setServiceAvailability("credential", false)
    }

    @Test
    fun theCollectionShowsReceivedGiftsAndBoughtServices() {
        val giver = ChatAccounts.login("collection.giver${System.nanoTime()}@example.com", "Gil")
        val me = ProfileTab.newUser("collection")
        // A teddy bear (tier 3, 1 point) and a ring (tier 1, epic, 3 points).
        ChatAccounts.post("api/gift", giver.token, "initiator_id" to giver.id, "target" to me.id, "desc" to "Desc", "id_gift" to "2")
        ChatAccounts.post("api/gift", giver.token, "initiator_id" to giver.id, "target" to me.id, "desc" to "Desc", "id_gift" to "5")
        ChatAccounts.post("api/check_buy_service", me.token, "service_id" to "1")
        val intent = ProfileTab.click(ProfileTab.open(), R.id.giftsCard)
        assertEquals(CollectionActivity::class.java.name, intent.component!!.className)
        val collection = Robolectric.buildActivity(CollectionActivity::class.java, intent).setup().get()
        assertTrue(Screen.waitUntil { Screen.texts(collection).containsAll(listOf("Teddy bear", "Common", "Ring", "Epic", "Epic gifts: 1", "Your score: 4")) })
        val tabs = collection.findViewById<TabLayout>(R.id.tab_layout_container)
        tabs.getTabAt(1)!!.view.performClick()
        assertTrue(Screen.waitUntil { Screen.texts(collection).contains("Tarot reading") })
    }
}
