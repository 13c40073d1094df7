/*
 * Robolectric tests for the coin history screen, with coin transfers made directly through the
 * stub server's API. A test signs in a new account, sends or receives coins with another new
 * account, then builds TransactionActivity. It polls the texts that end in " VC" for their order.
 * Covered are newest-first loading, sorting by amount from the popup menu, pulling to refresh and
 * the empty state.
 */
package com.evvirio.vikiroom.settings.transactions

import android.view.View
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.ChatAccounts
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import server.TestServer
import testutil.Screen

/** The coin history, as the settings screen's transactions button opens it (no extras). */
@RunWith(RobolectricTestRunner::class)
class TransactionActivityTest {
    private lateinit var me: ChatAccounts.Account

    @Before
    fun setUp() {
        TestServer.start()
        // A unique email gives each test a history of its own on the shared server.
        me = ChatAccounts.login("history${System.nanoTime()}@example.com", "Hal")
        ChatAccounts.signIn(me)
    }

    @Test
    fun theSortButtonOrdersTheMovementsByAmount() {
        val friend = ChatAccounts.login("friend${System.nanoTime()}@example.com", "Fay")
        // Sending 9 and then 3 coins gives two outgoing movements, listed as "-3 VC" then "-9 VC"
        // because the newer one comes first.
        ChatAccounts.post("api/give_vikicoins", me.token, "target_id" to friend.id, "vc_count" to "9")
        ChatAccounts.post("api/give_vikicoins", me.token, "target_id" to friend.id, "vc_count" to "3")
        val history = Robolectric.buildActivity(TransactionActivity::class.java).setup().get()
        // Only texts ending in " VC" are amounts, so labels such as "Transfer" are filtered out.
        fun amounts() = Screen.texts(history).filter { it.endsWith(" VC") }
        // Newest first, as the server sends them.
        assertTrue(Screen.waitUntil { amounts() == listOf("-3 VC", "-9 VC") })
        // The view with id actionButtonErrorState opens the sort popup menu on this screen.
        history.findViewById<View>(R.id.actionButtonErrorState).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The listener is called through the shadow because a Robolectric popup menu has no
        // clickable views to tap.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.menuSortAmount))
        // After the sort by amount, the 9-coin movement comes before the 3-coin one.
        assertTrue(Screen.waitUntil { amounts() == listOf("-9 VC", "-3 VC") })
    }

    @Test
    fun theHistoryShowsMyCoinMovementsAndAPullToRefreshAddsNewOnes() {
        val friend = ChatAccounts.login("friend${System.nanoTime()}@example.com", "Fay")
        ChatAccounts.post("api/give_vikicoins", me.token, "target_id" to friend.id, "vc_count" to "4")
        val history = Robolectric.buildActivity(TransactionActivity::class.java).setup().get()
        fun amounts() = Screen.texts(history).filter { it.endsWith(" VC") }
        assertTrue(Screen.waitUntil { amounts() == listOf("-4 VC") })
        assertTrue(Screen.texts(history).contains("Transfer"))
        // The friend sends 6 coins back, which arrives as an incoming "+6 VC" movement and, being
        // newest, is listed first after the refresh.
        ChatAccounts.post("api/give_vikicoins", friend.token, "target_id" to me.id, "vc_count" to "6")
        history.onRefresh()
        assertTrue(Screen.waitUntil { amounts() == listOf("+6 VC", "-4 VC") })
    }

    @Test
    fun noCoinMovementsShowTheEmptyState() {
        // A new account has made no transfers, so the list is empty and the empty-state string is
        // shown.
        val history = Robolectric.buildActivity(TransactionActivity::class.java).setup().get()
        val empty = history.getString(R.string.settings_history_empty)
        assertTrue(Screen.waitUntil { Screen.texts(history).contains(empty) })
    }
}
