/*
 * Robolectric tests for the main settings screen, each with a freshly signed-in account on the
 * stub server. A test opens SettingsActivity directly, or from the profile tab, and acts on its
 * views. It then checks the activities started, the toasts, the stored preferences and what the
 * stub server recorded. Covered are the coin balance, switching the language, sending a message to
 * the team, the link and share buttons, and signing out. The database singleton is cleared after
 * each test.
 */
package com.evvirio.vikiroom.settings

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import app.ui.UserPrefs
import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.buy.VikiCoins
import com.evvirio.vikiroom.buy.premium.PremiumActivity
import com.evvirio.vikiroom.settings.blocked.BlockedActivity
import com.evvirio.vikiroom.settings.transactions.TransactionActivity
import com.evvirio.vikiroom.database.AppDatabase
import com.evvirio.vikiroom.login.Login
import com.evvirio.vikiroom.messaging.ChatAccounts
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.JsonParser
import org.junit.After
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
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowToast
import server.TestServer
import testutil.Screen

/** The settings screen as the profile tab's settings button opens it (no extras). */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var me: ChatAccounts.Account

    @Before
    fun setUp() {
        TestServer.start()
        // Reports the "credential" system service as unavailable to the app under test.
        ShadowServiceManager.setServiceAvailability("credential", false)
        val n = System.nanoTime()
        // The nanoTime suffix keeps both email and name unique across tests that share the stub
        // server.
        me = ChatAccounts.login("settings$n@example.com", "Sam$n")
        ChatAccounts.signIn(me)
    }

    @After
    fun tearDown() {
        // Clearing the singleton makes the next test's Robolectric application open its own
        // database.
        AppDatabase.instance?.close()
        AppDatabase.instance = null
    }

    /**
     * A null intent lets Robolectric build its default launch intent, which is how the profile tab
     * starts the screen, with no extras.
     */
    private fun open(intent: Intent? = null): SettingsActivity =
        Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()

    /**
     * Drains the started-activity queue until it returns null and keeps only explicit intents, so
     * the chooser and view intents are skipped; each call consumes what it returned.
     */
    private fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.filter { it.component != null }.toList()

    /**
     * Presses the positive button of the most recent alert dialog, which is the confirmation step
     * both sending feedback and signing out need.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /** The messages to the team the stub server has received (no endpoint of the app reads them back). */
    private fun feedbackOnServer(): String = ClassLoader.getSystemClassLoader().loadClass("server.StubServer")
        .getMethod("feedback", String::class.java).invoke(null, TestServer.start()) as String

    @Test
    fun theProfileTabsSettingsButtonOpensSettingsWithMyCoins() {
        // The activeFragment extra with value 4 makes MainActivity open on the profile tab.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.putExtra("activeFragment", 4)
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        assertTrue(Screen.waitUntil { main.profileFragment.isVisible })
        main.profileFragment.settings.performClick()
        // last() picks the most recent explicit start, which is the one the settings button made.
        val intent = started().last()
        assertEquals(SettingsActivity::class.java.name, intent.component!!.className)
        // The balance the main screen stored from the server: a new account's 100 coins.
        assertTrue(Screen.waitUntil { UserPrefs.getCoins(app) == "100" })
        // The settings screen is built from the very intent the button started, and shows the
        // stored balance with a " VC" suffix.
        assertTrue(Screen.texts(open(intent)).contains("100 VC"))
    }

    @Test
    fun choosingALanguageBringsTheAppBackInIt() {
        val settings = open()
        assertTrue(Screen.texts(settings).contains("Settings"))
        // Position 1 in the language spinner stores "de", and the selection listener sets the app
        // language from it.
        settings.findViewById<Spinner>(R.id.language_spinner).setSelection(1)
        assertTrue(Screen.waitUntil { UserPrefs.getLanguage(app) == "de" })
        // The listener then starts Main and Settings again as one stack. Robolectric keeps no record
        // of startActivities (startActivitiesAsUser), so the settings screen is started here as the
        // stack's top intent starts it.
        val again = open(Intent(app, SettingsActivity::class.java))
        // Only texts from the German resources show that the restarted screen uses the new locale.
        assertTrue(Screen.texts(again).contains("Einstellungen"))
        assertTrue(Screen.texts(again).contains("Abmelden"))
        // The spinner restores the stored language as its selected position.
        assertEquals(1, again.findViewById<Spinner>(R.id.language_spinner).selectedItemPosition)
    }

    @Test
    fun aMessageToTheTeamReachesTheServer() {
        val settings = open()
        // Appending the account id makes the text unique, so the check below cannot match feedback
        // left by another test on the same server.
        val text = "Please add a dark theme ${me.id}"
        settings.findViewById<TextInputEditText>(R.id.message_team_textinputedittext).setText(text)
        settings.findViewById<View>(R.id.message_team_button).performClick()
        confirm()
        val thanks = settings.getString(R.string.feedback_success)
        assertTrue(Screen.waitUntil { ShadowToast.getTextOfLatestToast()?.toString() == thanks })
        // The stub server returns every feedback it received as a JSON array of objects with
        // feedback and profile_id fields.
        val received = JsonParser.parseString(feedbackOnServer()).asJsonArray.map { it.asJsonObject }
        assertTrue(received.any { it["feedback"].asString == text && it["profile_id"].asString == me.id })
        // After a successful send the input field is emptied.
        assertEquals("", settings.findViewById<TextInputEditText>(R.id.message_team_textinputedittext).text.toString())
    }

    @Test
    fun anEmptyMessageAsksNothing() {
        val settings = open()
        settings.findViewById<View>(R.id.message_team_button).performClick()
        // With an empty field the button opens no confirmation dialog at all, so no dialog exists
        // yet in this test.
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun theButtonsOpenTheirScreensLinksAndShare() {
        val settings = open()
        // Unlike started(), this helper returns the next started intent unfiltered, so implicit
        // intents such as the chooser and the view intents are included.
        fun click(id: Int): Intent {
            settings.findViewById<View>(id).performClick()
            return shadowOf(app).nextStartedActivity
        }
        assertEquals(BlockedActivity::class.java.name, click(R.id.blocked_button).component!!.className)
        assertEquals(TransactionActivity::class.java.name, click(R.id.purchase_transactions).component!!.className)
        assertEquals(PremiumActivity::class.java.name, click(R.id.premium_button).component!!.className)
        assertEquals(VikiCoins::class.java.name, click(R.id.coins_item).component!!.className)
        assertEquals("https://chatapp.example/tos.html", click(R.id.tos_button).dataString)
        assertEquals(Intent.ACTION_VIEW, click(R.id.site_button).action)
        assertEquals(Intent.ACTION_VIEW, click(R.id.policy_button).action)
        val notifications = click(R.id.notifications_button)
        // The notifications button opens the system's notification settings for this app's
        // package.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.action)
        assertEquals(app.packageName, notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        val share = click(R.id.share_app_button)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        @Suppress("DEPRECATION")
        val text = (share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith(settings.getString(R.string.follow_me_on_app)))
        // The share button waits a moment before it takes another tap.
        assertTrue(!settings.findViewById<View>(R.id.share_app_button).isEnabled)
        assertTrue(Screen.waitUntil { settings.findViewById<View>(R.id.share_app_button).isEnabled })
    }

    @Test
    fun signingOutReturnsToLoginAndEndsTheSession() {
        val settings = open()
        // The view with id settings_back_main_fragment is the sign-out button here, and it acts
        // only after its confirmation dialog.
        settings.findViewById<View>(R.id.settings_back_main_fragment).performClick()
        confirm()
        assertTrue(Screen.waitUntil { settings.isFinishing })
        assertEquals("", UserPrefs.getToken(settings))
        // single() asserts that signing out started exactly one explicit activity, MainActivity.
        val main = started().single()
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        Robolectric.buildActivity(MainActivity::class.java, main).setup()
        // With the token cleared, the restarted MainActivity sends the user on to Login.
        assertEquals(Login::class.java.name, started().first().component!!.className)
        // The server itself rejects the old token afterwards, so the session ended on the server
        // as well as on the device.
        assertTrue(Screen.waitUntil { ChatAccounts.get("api/get_blacklist?profile_id=${me.id}", me.token).contains("Unauthenticated") })
    }
}
