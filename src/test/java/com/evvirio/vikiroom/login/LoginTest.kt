/*
 * Checks the login hub that a logged-out user sees. It covers Google sign-in for new, returning
 * and deleted accounts, the language popup, the device language on first open, and the email and
 * registration buttons. The Google account's email, names and id token come from
 * "vikiroom.google.*" system properties. google() sets them and tearDown clears them after every
 * test. Screens are built from scratch and their started intents are read with nextScreen, which
 * consumes what it reads.
 */
package com.evvirio.vikiroom.login

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import app.ui.UserPrefs
import com.evvirio.vikiroom.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowToast
import server.TestServer
import testutil.Screen

/** The login hub as MainActivity opens it for a logged-out user, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The next screen the activity started; the system's permission request is not one. */
    private fun nextScreen(activity: android.app.Activity): Intent? =
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component != null }

    @Before
    fun setUp() {
        TestServer.start()
        // The Google account service behind Credential Manager is the stand-in, not the platform's.
        ShadowServiceManager.setServiceAvailability("credential", false)
        // The first open's screen log (and the system-language switch after it) is done.
        app.getSharedPreferences("Log", Context.MODE_PRIVATE).edit().putBoolean("loginScreen", true).commit()
    }

    @After
    fun tearDown() {
        // Clears all four properties, idToken included, so no Google account set by one test leaks
        // into the next.
        listOf("email", "name", "familyName", "idToken").forEach { System.clearProperty("vikiroom.google.$it") }
    }

    /**
     * Sets the account a Google sign-in returns; the id token is left as is unless a test sets it.
     */
    private fun google(email: String, name: String, familyName: String) {
        System.setProperty("vikiroom.google.email", email)
        System.setProperty("vikiroom.google.name", name)
        System.setProperty("vikiroom.google.familyName", familyName)
    }

    @Test
    fun googleSignUpOfANewAccountOpensRegistration() {
        google("clara@example.com", "Clara", "Petit")
        val login = Robolectric.buildActivity(Login::class.java).setup().get()
        login.findViewById<View>(R.id.google).performClick()
        var next: Intent? = null
        // The sign-in finishes asynchronously, so the test polls until a screen with a component
        // has started.
        assertTrue(Screen.waitUntil { next = nextScreen(login); next != null })
        assertEquals(RegisterBase::class.java.name, next!!.component!!.className)
        // The Google names go to registration as the "userName" and "userSecondName" extras.
        assertEquals("Clara", next!!.getStringExtra("userName"))
        assertEquals("Petit", next!!.getStringExtra("userSecondName"))
        // A token is already stored even though registration has not been done.
        assertTrue(UserPrefs.getToken(login).isNotEmpty())
    }

    @Test
    fun theSameGoogleAccountSignedInAgainLandsOnTheSameProfile() {
        google("ines@example.com", "Ines", "Blanc")
        val ids = (1..2).map {
            Thread.sleep(1000) // a later sign-in: the account's new token has another issue time
            val login = Robolectric.buildActivity(Login::class.java).setup().get()
            login.findViewById<View>(R.id.google).performClick()
            assertTrue(Screen.waitUntil { nextScreen(login) != null })
            // Each pass reads the id the app stored after that sign-in.
            UserPrefs.getId(login)
        }
        // An id that is not empty keeps two empty ids from passing the equality check.
        assertTrue(ids[0].isNotEmpty())
        assertEquals(ids[0], ids[1])
    }

    @Test
    fun deletedGoogleAccountIsOfferedRestoreAndRestores() {
        google("hugo@example.com", "Hugo", "Roux")
        // A fixed id token lets the deleted account below be matched to this sign-in.
        System.setProperty("vikiroom.google.idToken", "hugo-google-token")
        StubAccounts.deletedGoogleAccount("hugo-google-token", "hugo@example.com")
        val login = Robolectric.buildActivity(Login::class.java).setup().get()
        login.findViewById<View>(R.id.google).performClick()
        assertTrue(Screen.waitUntil { ShadowDialog.getLatestDialog() is BottomSheetDialog })
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        sheet.findViewById<View>(R.id.restore)!!.performClick()
        // Pressing restore before checking the box leaves the sheet open.
        assertTrue(sheet.isShowing)
        sheet.findViewById<CheckBox>(R.id.checkBoxRestore)!!.performClick()
        sheet.findViewById<View>(R.id.restore)!!.performClick()
        val text = login.getString(R.string.account_restored)
        assertTrue(Screen.waitUntil { ShadowToast.getTextOfLatestToast()?.toString() == text })
        // Once the restore succeeds, the sheet is dismissed.
        assertFalse(sheet.isShowing)
    }

    @Test
    fun languagePopupSwitchesTheScreenLanguage() {
        val controller = Robolectric.buildActivity(Login::class.java).setup()
        controller.get().findViewById<View>(R.id.image_language).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The popup click is delivered by calling the popup's listener through its shadow.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.language_de))
        // Idling the main looper runs the work the language change posted, before the screen is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("de", app.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("languageGlobal", ""))
        // The screen now shows the German label for the Google button.
        assertTrue(Screen.texts(controller.get()).contains("Weiter mit Google"))
    }

    @Test
    @Config(qualifiers = "fr")
    fun firstOpenTakesTheDeviceLanguageWhenTheAppHasIt() {
        // Clearing the "Log" preferences undoes setUp's "loginScreen" flag, so this build is a
        // first open.
        app.getSharedPreferences("Log", Context.MODE_PRIVATE).edit().clear().commit()
        val controller = Robolectric.buildActivity(Login::class.java).setup()
        assertTrue(Screen.waitUntil { Screen.texts(controller.get()).contains("Continuer avec Google") })
        // The device language is saved as the app's language, the same key the popup writes.
        assertEquals("fr", app.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("languageGlobal", ""))
    }

    @Test
    fun emailAndRegistrationButtonsOpenTheirScreens() {
        val login = Robolectric.buildActivity(Login::class.java).setup().get()
        login.findViewById<View>(R.id.btnLoginNew).performClick()
        // This read consumes the Auth intent, so the next read sees only the registration screen.
        assertEquals(Auth::class.java.name, nextScreen(login)!!.component!!.className)
        login.findViewById<View>(R.id.btn_registration).performClick()
        assertEquals(RegisterStart::class.java.name, nextScreen(login)!!.component!!.className)
    }
}
