/*
 * Checks the email login screen against the stub server: a wrong password, an account that is not
 * finished, an empty password, and a deleted account. logIn builds a fresh Auth screen, types the
 * credentials and presses the button without waiting. The tests then poll for the toast the
 * server's answer produces and use nextScreen to check whether another screen started. The
 * deleted-account test logs in twice, and the second login must reach MainActivity.
 */
package com.evvirio.vikiroom.login

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import app.ui.UserPrefs
import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

/** Email login: the Auth screen as Login opens it, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class AuthTest {
    /**
     * A getter, so every use returns the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The next screen the activity started; the system's permission request is not one. */
    private fun nextScreen(activity: android.app.Activity): Intent? =
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component != null }

    @Before
    fun setUp() {
        TestServer.start()
        // The "authScreen" flag in the "Log" preferences is set before each build. commit() writes
        // it synchronously, so the screen reads it.
        app.getSharedPreferences("Log", Context.MODE_PRIVATE).edit().putBoolean("authScreen", true).commit()
    }

    /**
     * Returns as soon as the click is made, while any server request is still running.
     */
    private fun logIn(email: String, password: String): Auth {
        val auth = Robolectric.buildActivity(Auth::class.java).setup().get()
        auth.findViewById<TextInputEditText>(R.id.email).setText(email)
        auth.findViewById<TextInputEditText>(R.id.password).setText(password)
        auth.findViewById<View>(R.id.account_button).performClick()
        return auth
    }

    @Test
    fun wrongPasswordShowsTheAppsError() {
        val auth = logIn("anna@example.com", "wrongpass1")
        val text = auth.getString(R.string.invalidCredentials)
        // getTextOfLatestToast is null until a toast is shown, hence the safe call and the
        // polling.
        assertTrue(Screen.waitUntil { ShadowToast.getTextOfLatestToast()?.toString() == text })
        // No screen was started, so the failed login stays on the form.
        assertNull(nextScreen(auth))
        // The button is enabled again after the error, so the user can retry.
        assertTrue(auth.findViewById<View>(R.id.account_button).isEnabled)
    }

    @Test
    fun anUnfinishedAccountIsToldSoAndCanTryAgain() {
        // An unknown email makes an account whose profile is not complete yet (login false).
        val auth = logIn("nora@example.com", "secret123")
        val text = auth.getString(R.string.accountNotVerified)
        assertTrue(Screen.waitUntil { ShadowToast.getTextOfLatestToast()?.toString() == text })
        assertNull(nextScreen(auth))
        assertTrue(auth.findViewById<View>(R.id.account_button).isEnabled)
    }

    @Test
    fun emptyPasswordIsCheckedBeforeAnyRequest() {
        val auth = logIn("anna@example.com", "")
        // The empty-password toast is checked at once, with no polling, because it appears before
        // any server call.
        assertEquals(auth.getString(R.string.null_input), ShadowToast.getTextOfLatestToast()?.toString())
        // No token was stored, showing that no login request succeeded.
        assertTrue(UserPrefs.getToken(auth).isEmpty())
    }

    @Test
    fun deletedAccountIsOfferedRestoreAndRestores() {
        // Prepares an account on the stub server that is marked deleted, for this email and
        // password.
        StubAccounts.deletedEmailAccount("gina@example.com", "secret123")
        val auth = logIn("gina@example.com", "secret123")
        assertTrue(Screen.waitUntil { ShadowDialog.getLatestDialog() is BottomSheetDialog })
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val restore = sheet.findViewById<View>(R.id.restore_account_button)!!
        // Restore stays disabled until the agreement box is checked.
        assertTrue(!restore.isEnabled)
        sheet.findViewById<CheckBox>(R.id.restore_agreement_check)!!.performClick()
        restore.performClick()
        val text = auth.getString(R.string.account_restored)
        assertTrue(Screen.waitUntil { ShadowToast.getTextOfLatestToast()?.toString() == text })
        // A successful restore closes the sheet.
        assertTrue(!sheet.isShowing)
        // Restored: the same login now opens the main screen.
        val again = logIn("gina@example.com", "secret123")
        var next: Intent? = null
        // The loop keeps the latest result in next, so the started intent can be checked after
        // polling.
        assertTrue(Screen.waitUntil { next = nextScreen(again); next != null })
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
    }
}
