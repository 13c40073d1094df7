/*
 * Checks that a gift another user received shows on that user's public profile and on the gifts
 * screen the profile opens. The stub server is started, two fresh accounts are logged in through
 * its API, and one posts a gift to the other. The test then builds the public profile for the
 * receiver, clicks the gifts card, and builds the started screen from the captured intent, polling
 * until the server-backed text appears.
 */
package com.evvirio.vikiroom.gifts

import android.content.Intent
import android.view.View
import com.evvirio.vikiroom.ProfileTab
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.ChatAccounts
import com.evvirio.vikiroom.profile.Public
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowServiceManager
import server.TestServer
import testutil.Screen

/** Another user's gifts, from the gifts card of their profile. */
@RunWith(RobolectricTestRunner::class)
class GiftActivityTest {
    @Before
    fun setUp() {
        TestServer.start()
        // Reporting the "credential" system service as unavailable means any lookup of it during
        // the activities' setup finds no service.
        ShadowServiceManager.setServiceAvailability("credential", false)
    }

    @Test
    fun aProfilesGiftsCardShowsWhatTheUserReceived() {
        // The System.nanoTime suffix gives every run new accounts, so gifts left on the server by
        // earlier runs are not counted.
        val giver = ChatAccounts.login("gifts.giver${System.nanoTime()}@example.com", "Gil")
        val owner = ChatAccounts.login("gifts.owner${System.nanoTime()}@example.com", "Olive")
        // Gift id 5 is the one the gifts screen is expected to list as "Ring", "Epic" and "x1".
        ChatAccounts.post("api/gift", giver.token, "initiator_id" to giver.id, "target" to owner.id, "desc" to "Desc", "id_gift" to "5")
        ProfileTab.newUser("viewer")
        val profile = Robolectric.buildActivity(Public::class.java,
            Intent(RuntimeEnvironment.getApplication(), Public::class.java).putExtra("top", true).putExtra("userId", owner.id)).setup().get()
        // The card is shown only after the profile has loaded asynchronously, so the test polls
        // instead of checking once.
        assertTrue(Screen.waitUntil { profile.findViewById<View>(R.id.gifts_card).isShown })
        // Robolectric does not start activities, so the click's intent is captured and the next
        // screen is built from it by hand.
        val intent = ProfileTab.click(profile, R.id.gifts_card)
        assertEquals(GiftActivity::class.java.name, intent.component!!.className)
        val gifts = Robolectric.buildActivity(GiftActivity::class.java, intent).setup().get()
        assertTrue(Screen.waitUntil { Screen.texts(gifts).containsAll(listOf("Ring", "Epic", "x1")) })
    }
}
