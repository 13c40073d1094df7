/*
 * Robolectric tests for the blocked-users screen, with the account list set up directly on the
 * stub server. Each test signs in a new account, and block() creates another account and puts it
 * on that account's blacklist through the API. BlockedActivity is then built and its visible texts
 * are polled. The tests compare the list with the server's blacklist after unblocking and after
 * server-side changes picked up by pull-to-refresh, and check the empty state.
 */
package com.evvirio.vikiroom.settings.blocked

import android.view.View
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.ChatAccounts
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.TestServer
import testutil.Screen

/** The blocked users, as the settings screen's blocked button opens them (no extras). */
@RunWith(RobolectricTestRunner::class)
class BlockedActivityTest {
    private lateinit var me: ChatAccounts.Account

    @Before
    fun setUp() {
        TestServer.start()
        // A unique email per test keeps blacklists from different tests apart on the shared
        // server.
        me = ChatAccounts.login("blocker${System.nanoTime()}@example.com", "Ben")
        ChatAccounts.signIn(me)
    }

    /**
     * Each call creates a new account with a unique name, so rows can be told apart by the name
     * they start with.
     */
    private fun block(): ChatAccounts.Account {
        val n = System.nanoTime()
        val other = ChatAccounts.login("blocked$n@example.com", "Bea$n")
        ChatAccounts.post("api/add_to_blacklist", me.token, "initiator_id" to me.id, "target_id" to other.id)
        return other
    }

    @Test
    fun theListShowsWhomIBlockedAndUnblockingTakesThemOff() {
        val kept = block()
        val freed = block()
        val blocked = Robolectric.buildActivity(BlockedActivity::class.java).setup().get()
        // Rows are matched by prefix, because a row's text can carry more than the name.
        assertTrue(Screen.waitUntil { Screen.texts(blocked).any { it.startsWith(kept.name) } && Screen.texts(blocked).any { it.startsWith(freed.name) } })
        // The test relies on adapter position 1 holding the second account blocked, freed, which
        // is the one expected to disappear.
        blocked.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.blocked_item_unblock).performClick()
        assertTrue(Screen.waitUntil { Screen.texts(blocked).none { it.startsWith(freed.name) } })
        assertTrue(Screen.texts(blocked).any { it.startsWith(kept.name) })
        val onServer = ChatAccounts.get("api/get_blacklist?profile_id=${me.id}", me.token)
        // The server's blacklist JSON is checked as well as the screen, so the unblock has to
        // reach the server.
        assertTrue(onServer.contains("\"profile_id\":\"${kept.id}\""))
        assertFalse(onServer.contains("\"profile_id\":\"${freed.id}\""))
    }

    @Test
    fun aPullToRefreshShowsTheListAsTheServerHasItNow() {
        val kept = block()
        val freed = block()
        val blocked = Robolectric.buildActivity(BlockedActivity::class.java).setup().get()
        assertTrue(Screen.waitUntil { Screen.texts(blocked).any { it.startsWith(freed.name) } })
        // Meanwhile, on another device: one unblocked, another blocked.
        ChatAccounts.post("api/rm_from_blacklist", me.token, "initiator_id" to me.id, "target_id" to freed.id)
        val added = block()
        blocked.onRefresh()
        assertTrue(Screen.waitUntil { Screen.texts(blocked).any { it.startsWith(added.name) } })
        assertTrue(Screen.texts(blocked).any { it.startsWith(kept.name) })
        assertTrue(Screen.texts(blocked).none { it.startsWith(freed.name) })
        // Removing the last two entries checks that a refresh also drops rows that are gone, not
        // only adds new ones.
        ChatAccounts.post("api/rm_from_blacklist", me.token, "initiator_id" to me.id, "target_id" to added.id)
        ChatAccounts.post("api/rm_from_blacklist", me.token, "initiator_id" to me.id, "target_id" to kept.id)
        blocked.onRefresh()
        assertTrue(Screen.waitUntil { Screen.texts(blocked).none { it.startsWith(added.name) || it.startsWith(kept.name) } })
    }

    @Test
    fun nobodyBlockedShowsTheEmptyState() {
        val blocked = Robolectric.buildActivity(BlockedActivity::class.java).setup().get()
        val empty = blocked.getString(R.string.settings_blocked_empty)
        // The account was just created and has blocked nobody, so the list loads empty and shows
        // the empty-state string.
        assertTrue(Screen.waitUntil { Screen.texts(blocked).contains(empty) })
    }
}
