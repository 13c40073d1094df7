/*
 * Robolectric tests for the advanced settings page, driven against the in-process stub server.
 * Each test signs in a fresh account and opens the page through the settings screen's advance
 * button with openAdvanced. It then checks the result in the UI, in the server's answers, or in
 * the Room settings table. Account deletion, a refused deletion, clearing the image cache and the
 * two animation switches are covered. The database singleton and the background executor are reset
 * after every test, so each test starts from a newly opened database.
 */
package com.evvirio.vikiroom.settings

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import app.settings.SettingsDialogHost
import app.ui.UserPrefs
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.database.AppDatabase
import com.evvirio.vikiroom.login.Login
import com.evvirio.vikiroom.messaging.ChatAccounts
import com.bumptech.glide.Glide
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowToast
import security.PasswordHasher
import server.TestServer
import testutil.Screen
import java.io.File
import java.util.concurrent.Executors

/** The advanced page that the settings screen's advance button opens. */
@RunWith(RobolectricTestRunner::class)
class AdvancedSettingsTest {
    /**
     * Read on every access, so it returns whichever application Robolectric has set up for the
     * test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var email: String
    private lateinit var me: ChatAccounts.Account
    /**
     * Room rejects queries on the main thread, so stored settings are read through this single
     * worker thread; tearDown shuts it down.
     */
    private val io = Executors.newSingleThreadExecutor()

    @Before
    fun setUp() {
        // Called before every test so the app's server property points at the stub server before
        // any activity is built.
        TestServer.start()
        // Reports the "credential" system service as unavailable to the app under test.
        ShadowServiceManager.setServiceAvailability("credential", false)
        // The nanoTime suffix gives each test its own account on the shared stub server, so a
        // deletion in one test cannot affect another.
        email = "advanced${System.nanoTime()}@example.com"
        me = ChatAccounts.login(email, "Ada")
        ChatAccounts.signIn(me)
    }

    @After
    fun tearDown() {
        // Closing and then clearing the singleton means the next test's getDatabase opens a new
        // database instead of reusing a closed one.
        AppDatabase.instance?.close()
        AppDatabase.instance = null
        io.shutdown()
    }

    /**
     * Returns the settings activity together with the advanced fragment it shows, once that
     * fragment's view is on screen.
     */
    private fun openAdvanced(): Pair<SettingsActivity, SettingsDialogHost> {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.advance_button).performClick()
        var host: SettingsDialogHost? = null
        // The fragment is added after the click rather than during it, so the lookup is repeated
        // until a fragment with that tag exists and its view is shown; host is assigned inside the
        // poll.
        assertTrue(Screen.waitUntil {
            host = settings.supportFragmentManager.findFragmentByTag("SettingsAdvanceFragment") as SettingsDialogHost?
            host?.view?.isShown == true
        })
        // Safe to unwrap, because waitUntil only returned true once host was non-null and shown.
        return settings to host!!
    }

    /**
     * Drains Robolectric's queue of started activities until it returns null, keeping only
     * explicit intents; each call consumes the queue, so a later call sees only starts made after
     * it.
     */
    private fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.filter { it.component != null }.toList()

    @Test
    fun deletingTheAccountAfterItsConfirmationReturnsToLoginAndLeavesItRestorable() {
        // Confirming the alert dialog opens the bottom sheet, and the long press on btnCleanCache
        // inside it is what performs the deletion.
        val (settings, host) = openAdvanced()
        host.deleteAccount.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(Screen.waitUntil { ShadowDialog.getLatestDialog() is BottomSheetDialog })
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val delete = sheet.findViewById<View>(R.id.btnCleanCache)!!
        // Without the tick the long press only explains.
        delete.performLongClick()
        // Without the checkbox ticked, the long press only shows the disclaimer toast and starts
        // nothing.
        assertEquals(settings.getString(R.string.account_deletion_disclaimer), ShadowToast.getTextOfLatestToast()?.toString())
        sheet.findViewById<CheckBox>(R.id.toggleRows)!!.performClick()
        delete.performLongClick()
        var login: Intent? = null
        // Deletion goes through the server, so the wait for the Login start is longer (20 s) than
        // the default.
        assertTrue(Screen.waitUntil(20_000) { login = started().firstOrNull(); login != null })
        assertEquals(Login::class.java.name, login!!.component!!.className)
        assertTrue(settings.isFinishing)
        // After deletion the stored token is the empty string.
        assertEquals("", UserPrefs.getToken(settings))
        // Logging in with the deleted account's email still reaches the account, and the server
        // answers with its restore message instead of a normal sign-in.
        val answer = ChatAccounts.post("api/auth", null, "email" to email, "password" to PasswordHasher.hash("secret123"))
        assertEquals("You can still restore your account", answer["message"].asString)
    }

    @Test
    fun aRefusedDeletionKeepsTheAccountAndOffersTheButtonAgain() {
        val (settings, host) = openAdvanced()
        // The session ended elsewhere: the server refuses the stored token.
        UserPrefs.setToken(settings, "expired")
        host.deleteAccount.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(Screen.waitUntil { ShadowDialog.getLatestDialog() is BottomSheetDialog })
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        sheet.findViewById<CheckBox>(R.id.toggleRows)!!.performClick()
        sheet.findViewById<View>(R.id.btnCleanCache)!!.performLongClick()
        val failed = settings.getString(R.string.crashErrorSomething)
        // A refused request shows the generic error toast, leaves the delete button shown so it
        // can be tried again, and starts no activity.
        assertTrue(Screen.waitUntil { ShadowToast.getTextOfLatestToast()?.toString() == failed })
        assertTrue(sheet.findViewById<View>(R.id.btnCleanCache)!!.isShown)
        assertTrue(started().isEmpty())
        val answer = ChatAccounts.post("api/auth", null, "email" to email, "password" to PasswordHasher.hash("secret123"))
        // The account still signs in normally, which shows the server deleted nothing.
        assertEquals("ok", answer["status"].asString)
    }

    @Test
    fun clearingTheCacheEmptiesItAndShowsTheNewSize() {
        // Glide is one per process: an earlier test's instance would clear that test's cache folder.
        Glide.tearDown()
        // The folder name is the one Glide's default disk cache uses under cacheDir, so the page
        // counts this file.
        val glideCache = File(app.cacheDir, "image_manager_disk_cache").apply { mkdirs() }
        // This is 3 * 1024 * 1024 = 3,145,728 bytes, which the page shows as "= 3"; after clearing
        // it shows "= 0".
        File(glideCache, "cached.0").writeBytes(ByteArray(3 * 1024 * 1024))
        val (settings, host) = openAdvanced()
        val label = settings.getString(R.string.cache_size_shown)
        assertEquals("$label = 3", host.textCacheSize.text.toString())
        host.btnClearCache.performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        // The cache is cleared by a long press on the sheet's okBtn, and the test waits for both
        // the new size and the sheet's dismissal.
        sheet.findViewById<View>(R.id.okBtn)!!.performLongClick()
        assertTrue(Screen.waitUntil { host.textCacheSize.text.toString() == "$label = 0" })
        assertTrue(Screen.waitUntil { !sheet.isShowing })
    }

    @Test
    fun theAnimationAndTransitionSwitchesAreKept() {
        val (_, host) = openAdvanced()
        // With a fresh database and no stored setting, the switch starts unchecked.
        assertFalse(host.switchDisableAnimations.isChecked)
        host.switchDisableAnimations.performClick()
        host.switchQuickTransitions.performClick()
        val dao = AppDatabase.getDatabase(app).settingsDao()
        // Room refuses the main thread, so the stored values are read on another.
        fun stored(id: Long) = io.submit<String?> { dao.get(id) }.get()
        // The switches are stored as settings rows 5 and 6 with the value "true". The writes
        // happen asynchronously, so the test polls for them.
        assertTrue(Screen.waitUntil { stored(5L) == "true" && stored(6L) == "true" })
        // A second settings activity, built from scratch, has to read the switches back from the
        // database to show them checked.
        val (_, again) = openAdvanced()
        assertTrue(Screen.waitUntil { again.switchDisableAnimations.isChecked && again.switchQuickTransitions.isChecked })
    }
}
