package com.evvirio.vikiroom.messaging.tabs

import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.messaging.ChatAccounts
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.MainTab
import testutil.Screen

/** J15: the messages tab. */
@RunWith(RobolectricTestRunner::class)
class ChatFragmentTabsTest {
    private lateinit var a: ChatAccounts.Account
    private lateinit var b: ChatAccounts.Account
    private lateinit var chatId: String

    @Before
    fun setUp() {
        val n = System.nanoTime()
        a = ChatAccounts.login("tabs.a$n@example.com", "Alice$n")
        b = ChatAccounts.login("tabs.b$n@example.com", "Bob$n")
        chatId = ChatAccounts.chat(a, b)
    }

    private fun openTab(): MainActivity = MainTab.open(b, 3)

    @Test
    fun theTabListsDialogsWithTheLastMessageAndUnreadCount() {
        ChatAccounts.send(a, chatId, b, "First")
        ChatAccounts.send(a, chatId, b, "Second")
        val host = openTab()
        assertTrue(Screen.waitUntil { Screen.texts(host).containsAll(listOf(a.name, "Second", "2")) })
    }

    @Test
    fun aMessageOnTheSocketCountsAsOneMoreUnread() {
        ChatAccounts.send(a, chatId, b, "First")
        val host = openTab()
        assertTrue(Screen.waitUntil { Screen.texts(host).containsAll(listOf(a.name, "First", "1")) })
        assertTrue(Screen.waitUntil { com.evvirio.vikiroom.messaging.GlobalChat.gSocket.connected() })
        Thread.sleep(300)
        ChatAccounts.send(a, chatId, b, "Again")
        assertTrue(Screen.waitUntil { Screen.texts(host).containsAll(listOf("Again", "2")) })
    }
}
