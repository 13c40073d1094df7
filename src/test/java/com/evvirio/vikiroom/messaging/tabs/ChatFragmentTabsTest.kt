package com.evvirio.vikiroom.messaging.tabs

import androidx.appcompat.app.AppCompatActivity
import com.evvirio.vikiroom.messaging.ChatAccounts
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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

    private fun openTab(): AppCompatActivity {
        ChatAccounts.signIn(b)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ChatFragmentTabs()).commitNow()
        return host
    }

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
