/*
 * Tests moving coins from a to b from b's profile, with a's stored balance set before the screen
 * opens. The sheet raises a count with its plus button, ten per short click, and sends it.
 * Balances are then read from the server through api/profile_coins; both accounts start there with
 * 100.
 */
package com.evvirio.vikiroom.profile

import android.app.Dialog
import android.content.Intent
import android.view.View
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.buy.VikiCoins
import com.evvirio.vikiroom.messaging.ChatAccounts
import com.google.android.material.textview.MaterialTextView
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
import org.robolectric.shadows.ShadowToast
import server.TestServer
import testutil.Screen

/** Transferring coins to another user from their profile. */
@RunWith(RobolectricTestRunner::class)
class TransferCoinsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var a: ChatAccounts.Account
    private lateinit var b: ChatAccounts.Account

    @Before
    fun setUp() {
        TestServer.start()
        val n = System.nanoTime()
        a = ChatAccounts.login("vc.a$n@example.com", "Alice$n")
        b = ChatAccounts.login("vc.b$n@example.com", "Bob$n")
        // Only b needs a filled profile, being the one whose screen opens.
        ProfileAccounts.fill(b, "sex" to "m", "dateOfBirth" to "01-01-1990")
        ChatAccounts.signIn(a)
    }

    /**
     * Reads the server's balance, not the app's preferences.
     */
    private fun coins(of: ChatAccounts.Account): Int =
        JsonParser.parseString(ChatAccounts.get("api/profile_coins", of.token)).asJsonObject.getAsJsonObject("response").get("coins").asInt

    /** Opens b's profile as a ranking row does, with [balance] as the stored own balance, and its coins sheet. */
    private fun openSheet(balance: String): Pair<Public, Dialog> {
        // Written before the screen opens; "500" in the second test is more than the 100 the
        // server holds.
        app.getSharedPreferences("User", 0).edit().putString("coins", balance).commit()
        val intent = Intent(app, Public::class.java).putExtra("top", true).putExtra("userId", b.id)
        val activity = Robolectric.buildActivity(Public::class.java, intent).setup().get()
        // The transfer button appearing marks the profile as loaded.
        assertTrue(Screen.waitUntil { activity.transferVC.visibility == View.VISIBLE })
        activity.transferVC.performClick()
        return activity to ShadowDialog.getLatestDialog()
    }

    /**
     * Presses plus, long or short, then waits until the count reads [to] and the button is enabled
     * again before the next press.
     */
    private fun raise(sheet: Dialog, long: Boolean, to: String) {
        val plus = sheet.findViewById<View>(R.id.coins_plus)
        if (long) plus.performLongClick() else plus.performClick()
        assertTrue(Screen.waitUntil { sheet.findViewById<MaterialTextView>(R.id.coins_count).text.toString() == to && plus.isEnabled })
    }

    @Test
    fun theChosenCoinsMoveBetweenTheTwoBalances() {
        val (_, sheet) = openSheet("100")
        // Short clicks step by 10: from 0 to 10, then 20.
        raise(sheet, false, "10")
        raise(sheet, false, "20")
        sheet.findViewById<View>(R.id.coins_send).performClick()
        assertTrue(Screen.waitUntil { !sheet.isShowing })
        // a's 100 minus 20 leaves 80, b's 100 plus 20 makes 120, and the stored balance follows
        // the server.
        assertEquals(80, coins(a))
        assertEquals(120, coins(b))
        assertEquals("80", app.getSharedPreferences("User", 0).getString("coins", ""))
    }

    @Test
    fun moreCoinsThanTheServerHoldsGetTheAppsMessage() {
        val (_, sheet) = openSheet("500")
        // Long presses reach 100 and then 200, twice what a holds on the server.
        raise(sheet, true, "100")
        raise(sheet, true, "200")
        sheet.findViewById<View>(R.id.coins_send).performClick()
        // The server refuses 200 against a balance of 100, so the app's message shows and the
        // sheet stays open.
        assertTrue(Screen.waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.noenough_coins) })
        assertTrue(sheet.isShowing)
        assertEquals(100, coins(a))
        // Both balances are still 100 after the refusal.
        assertEquals(100, coins(b))
        // The refused transfer also starts VikiCoins.
        assertEquals(VikiCoins::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
