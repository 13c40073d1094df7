/*
 * Checks the own profile tab of MainActivity against the test server: the balance and premium
 * labels, saving a username through its bottom sheet, the conflict on a taken name, and the
 * rewarded ad card raising the balance. Each test logs in two new accounts, fills a's profile,
 * signs in as a and opens the launcher activity on tab 4; b only reads a's profile or claims a
 * name first.
 */
package com.evvirio.vikiroom.profile

import android.app.Dialog
import android.view.View
import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.ChatAccounts
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowToast
import server.TestServer
import testutil.Screen

/** The own profile tab (tab 4 of MainActivity). */
@RunWith(RobolectricTestRunner::class)
class ProfileTabTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var a: ChatAccounts.Account
    private lateinit var b: ChatAccounts.Account
    /**
     * A field, because the usernames in both tests carry it.
     */
    private var n = 0L

    @Before
    fun setUp() {
        TestServer.start()
        ShadowServiceManager.setServiceAvailability("credential", false)
        // The remainder keeps at most nine digits, e.g. "alice_123456789", instead of the full
        // nanosecond count.
        n = System.nanoTime() % 1_000_000_000
        a = ChatAccounts.login("tab.a$n@example.com", "Alice$n")
        b = ChatAccounts.login("tab.b$n@example.com", "Bob$n")
        ProfileAccounts.fill(a, "sex" to "f", "dateOfBirth" to "01-01-1996")
        ChatAccounts.signIn(a)
    }

    /** The launcher activity, switched to the profile tab. */
    private fun openTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        // A new account shows 100 coins, so this wait marks the end of the startup load before the
        // tab is switched.
        assertTrue(Screen.waitUntil { app.getSharedPreferences("User", 0).getString("coins", "") == "100" })
        main.selectTab(4)
        // The coin counter being shown marks the fragment as loaded.
        assertTrue(Screen.waitUntil { main.profileFragment.isVisible && main.profileFragment.vikicoins.isShown })
        return main
    }

    /**
     * Opens the username sheet, types [typed] and presses save; the sheet is returned so the
     * caller can check whether it closed.
     */
    private fun usernameSheet(main: MainActivity, typed: String): Dialog {
        main.profileFragment.cardUsername.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<TextInputEditText>(R.id.username_input).setText(typed)
        sheet.findViewById<View>(R.id.username_save).performClick()
        return sheet
    }

    @Test
    fun theTabShowsBalanceAndPremiumAndSavesTheUsername() {
        val main = openTab()
        val texts = Screen.texts(main.profileFragment.requireView())
        assertTrue(texts.toString(), texts.contains("100 VC"))
        // The label is matched with its surrounding spaces, exactly as the tab shows it.
        assertTrue(texts.toString(), texts.contains(" NO PREMIUM "))

        val sheet = usernameSheet(main, "alice_$n")
        assertTrue(Screen.waitUntil { !sheet.isShowing })
        // The saved name is shown with an @ in front.
        assertEquals("@alice_$n", main.profileFragment.txtUsername.text.toString())
        // The server's copy is checked through b's view of a's profile.
        assertTrue(ProfileAccounts.profile(a, b).contains("\"username\":\"alice_$n\""))

        // the rewarded ad card: the stand-in's ad reports its reward of one coin
        assertTrue(Screen.waitUntil { main.profileFragment.adCard.isShown })
        main.profileFragment.adCard.performClick()
        // The reward takes the balance from 100 to 101, and the toast is formatted with that one
        // coin.
        assertTrue(Screen.waitUntil { main.profileFragment.vikicoins.text.toString() == "101" })
        assertEquals(app.getString(R.string.popup_ad_watched, 1), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTakenUsernameGetsTheConflictMessage() {
        // b claims the name on the server first, so a's save of the same name must be refused.
        ChatAccounts.post("api/profiles/username", b.token, "username" to "taken_$n")
        val main = openTab()
        val sheet = usernameSheet(main, "taken_$n")
        assertTrue(Screen.waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.username_taken) })
        // On the conflict the sheet stays open for another try.
        assertTrue(sheet.isShowing)
        // a's profile must have no username key at all, not even an empty one.
        assertTrue(!ProfileAccounts.profile(a, b).contains("\"username\""))
    }
}
