package com.evvirio.vikiroom.settings.transactions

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

/** J31: the coin history, as the settings screen's transactions button opens it (no extras). */
@RunWith(RobolectricTestRunner::class)
class TransactionActivityTest {
    private lateinit var me: ChatAccounts.Account

    @Before
    fun setUp() {
        TestServer.start()
        me = ChatAccounts.login("history${System.nanoTime()}@example.com", "Hal")
        ChatAccounts.signIn(me)
    }

    @Test
    fun theHistoryShowsMyCoinMovements() {
        val friend = ChatAccounts.login("friend${System.nanoTime()}@example.com", "Fay")
        ChatAccounts.post("api/give_vikicoins", me.token, "target_id" to friend.id, "vc_count" to "7")
        val history = Robolectric.buildActivity(TransactionActivity::class.java).setup().get()
        assertTrue(Screen.waitUntil { Screen.texts(history).contains("-7 VC") })
        assertTrue(Screen.texts(history).contains("Transfer"))
        assertFalse(Screen.texts(history).contains(history.getString(R.string.settings_history_empty)))
    }

    @Test
    fun noCoinMovementsShowTheEmptyState() {
        val history = Robolectric.buildActivity(TransactionActivity::class.java).setup().get()
        val empty = history.getString(R.string.settings_history_empty)
        assertTrue(Screen.waitUntil { Screen.texts(history).contains(empty) })
    }
}
