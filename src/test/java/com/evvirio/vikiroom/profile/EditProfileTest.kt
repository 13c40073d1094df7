/*
 * Drives the own-profile editor against the test server. Each test signs in a new account, opens
 * the launcher activity, switches to the profile tab and clicks its edit button, then builds
 * EditProfile from the intent that click started. Changes are made through views and dispatched
 * touches. Each test then checks the server's copy of the profile, or a second EditProfile built
 * later in the same process. One test first clears the local preferences, so what reappears must
 * come from the server, and the location test sets JVM system properties that tearDown removes.
 */
package com.evvirio.vikiroom.profile

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.login.ParisGeocoder
import com.google.gson.JsonParser
import org.robolectric.shadows.ShadowDialog
import com.evvirio.vikiroom.messaging.ChatAccounts
import com.evvirio.vikiroom.messaging.GlobalChat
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowServiceManager
import server.TestServer
import testutil.Screen
import java.io.File

/** Editing the own profile, opened from the profile tab. */
@RunWith(RobolectricTestRunner::class)
class EditProfileTest {
    /**
     * A getter, so each use returns the application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * a owns the profile being edited; b exists only to read a's profile through
     * ProfileAccounts.profile.
     */
    private lateinit var a: ChatAccounts.Account
    private lateinit var b: ChatAccounts.Account

    @Before
    fun setUp() {
        // ProfileAccounts calls TestServer.start() for the server's base address, so calling it
        // first has the server in place before any login.
        TestServer.start()
        // Marks the platform's "credential" system service as unavailable while the test runs.
        ShadowServiceManager.setServiceAvailability("credential", false)
        // The nanosecond clock makes both addresses and names new on each run, so accounts never
        // collide with those of earlier tests on the same server.
        val n = System.nanoTime()
        a = ChatAccounts.login("edit.a$n@example.com", "Alice$n")
        b = ChatAccounts.login("edit.b$n@example.com", "Bob$n")
        ProfileAccounts.fill(a, "sex" to "f", "dateOfBirth" to "01-01-1996", "description" to "Old words")
        // Signing in as a after both logins makes the app open a's own profile.
        ChatAccounts.signIn(a)
    }

    @After
    fun tearDown() {
        // System properties last for the whole JVM, so without this the location test's values
        // would reach every later test in it.
        System.clearProperty("vikiroom.location.picked")
        System.clearProperty("vikiroom.location")
    }

    /** The app started from the launcher, its own profile loaded, and EditProfile opened from the profile tab. */
    private fun start(premium: Boolean = false): EditProfile {
        // Built with the launcher intent, so MainActivity runs the same startup as a tap on the
        // app icon.
        val main = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val user = app.getSharedPreferences("User", 0)
        // Waits until startup has stored the balance and premium flag: 100 coins for a plain
        // account, 40 after the premium purchase the premium tests make first, with "prem" as
        // "true" or "false".
        assertTrue(Screen.waitUntil { user.getString("coins", "") == (if (premium) "40" else "100") && user.getString("prem", "") == "$premium" })
        // Index 4 is the profile tab.
        main.selectTab(4)
        assertTrue(Screen.waitUntil { main.profileFragment.isVisible && main.profileFragment.editProfile.isShown })
        main.profileFragment.editProfile.performClick()
        // The click only records the intent; the activity is built from that intent, so any extras
        // the click put in it reach EditProfile.
        val next = shadowOf(main).nextStartedActivity
        assertEquals(EditProfile::class.java.name, next.component!!.className)
        val edit = Robolectric.buildActivity(EditProfile::class.java, next).setup().get()
        // The condition is never true, so the call only spends its 500 limit while pending loads
        // settle; its result is not checked.
        Screen.waitUntil(500) { false }
        return edit
    }

    /** A finger put down at [x] on [view], moved there and let go. */
    private fun drag(view: View, x: Float) {
        val t = SystemClock.uptimeMillis()
        // All three events share one x, so the thumb goes straight to x; 0.5 of the width, for
        // example, puts it at the middle, with y at the vertical centre.
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP))
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, view.height / 2f, 0))
    }

    /** A finger tap: down and up on [view], as a user's touch reaches it. */
    private fun tap(view: View) {
        val t = SystemClock.uptimeMillis()
        // Touch events rather than performClick, so any touch listener on the view sees the tap
        // before its click handling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        // Runs what the tap posted to the main looper, such as the click and any dialog it opens,
        // before the caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun thePrivacySwitchesAreKeptWhenTheScreenOpensAgain() {
        val edit = start()
        // All three privacy switches start off for a new account, so a checked switch later can
        // only come from this test.
        assertTrue(!edit.hideAge.isChecked && !edit.hideProfile.isChecked && !edit.hideExactLocation.isChecked)
        tap(edit.hideAge)
        tap(edit.hideExactLocation)
        assertTrue(edit.hideAge.isChecked)
        edit.finish()
        // Built with Robolectric's default intent, so the switch states can only come from what
        // the first screen left behind.
        val again = Robolectric.buildActivity(EditProfile::class.java).setup().get()
        assertTrue(Screen.waitUntil { again.hideAge.isChecked && again.hideExactLocation.isChecked })
        // hideProfile was never tapped; this catches one switch's value landing on another.
        assertTrue(!again.hideProfile.isChecked)
    }

    @Test
    fun theChosenInterestsAreSavedAndShown() {
        val edit = start()
        edit.editInterests.performClick()
        // The interests editor opens as a dialog; idling lets it show, so
        // ShadowDialog.getLatestDialog returns it.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val sheet = ShadowDialog.getLatestDialog()
        val list = sheet.findViewById<RecyclerView>(R.id.interests_list)
        // Rows are looked up among attached children, so at least one must be laid out besides the
        // eight in the adapter.
        assertTrue(Screen.waitUntil { list.adapter != null && list.adapter!!.itemCount == 8 && list.childCount > 0 })
        for (name in listOf("music", "books")) {
            // Rows are found by their text, so the test does not depend on where music and books
            // sit in the list.
            val row = (0 until list.childCount).map { list.getChildAt(it) }.first { Screen.texts(it).contains(name) }
            row.performClick()
        }
        sheet.findViewById<View>(R.id.interests_save).performClick()
        assertTrue(Screen.waitUntil { !sheet.isShowing })
        // The server keeps interests as ids; exactly this array must come back, with nothing else
        // chosen.
        assertEquals("[1,5]", JsonParser.parseString(ChatAccounts.get("api/get_profile_interests?profile_id=${a.id}", a.token))
            .asJsonObject.getAsJsonObject("response").get("interests").toString())
        // The shown texts form the assertion message, so a failure prints what was on the screen.
        assertTrue(Screen.texts(edit).toString(), Screen.texts(edit).contains("Music, books"))
    }

    @Test
    fun aChangedDescriptionDistanceAgeRangeAndPhotoAreSavedAndShowAfterARestart() {
        val edit = start()
        // The description set in setUp arrives from the server when the editor opens.
        assertEquals("Old words", edit.editDescription.text.toString())
        edit.editDescription.setText("Loves long walks")
        // The distance seekbar is shown only after the specify button is clicked.
        edit.specify.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(edit.crystalSeekbar.isShown)
        drag(edit.crystalSeekbar, edit.crystalSeekbar.width * 0.5f)
        // The distance text is read back after the drag, not computed, and later compared with the
        // server and the reopened screen.
        val distance = edit.seekText.text.toString()
        // At 0.9 of the width the drag moves the upper thumb; the lower end stays at 18, as the
        // age_pref check expects.
        drag(edit.crystalRangeSeekbar, edit.crystalRangeSeekbar.width * 0.9f)
        val ageMax = edit.crystalRangeSeekbar.maxStartValue.toInt()

        // The second photo slot asks for an image through ACTION_GET_CONTENT; the result is handed
        // back through the shadow.
        edit.loadTwoPhoto.performClick()
        val pick = shadowOf(edit).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val file = File(app.cacheDir, "picked.png")
        // An 8 by 8 PNG in the cache directory gives a real file URI to return as the picked
        // image.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // A non-empty "twoPhoto" entry in the "Edit" preferences marks the picked image as
        // handled.
        assertTrue(Screen.waitUntil { app.getSharedPreferences("Edit", 0).getString("twoPhoto", "") != "" })

        // back: the platform's Activity.onBackPressed ends in the activity's finish(), which Robolectric's shadow skips
        edit.finish()
        // Saving runs after finish, so the test waits for the description before reading the other
        // fields from one copy of the profile.
        assertTrue(Screen.waitUntil { ProfileAccounts.profile(a, b).contains("\"description\":\"Loves long walks\"") })
        val profile = ProfileAccounts.profile(a, b)
        assertTrue(profile, profile.contains("\"pref_distance\":\"$distance\""))
        // The range is stored as "min:max": 18 with the untouched lower thumb, then the value read
        // from the bar.
        assertTrue(profile, profile.contains("\"age_pref\":\"18:$ageMax\""))
        // Slot two on the screen is photo_id 2 on the server.
        assertTrue(ChatAccounts.get("api/get_all_photo_profile?profile_id=${a.id}", a.token).contains("\"photo_id\":2"))

        // a restart on a fresh device: everything comes back from the server
        for (name in listOf("User", "Edit", "Settings")) app.getSharedPreferences(name, 0).edit().clear().commit()
        // The clear removed the local state of the first run; signing in again lets the app start
        // as a once more.
        ChatAccounts.signIn(a)
        // Being static in GlobalChat, the flag keeps whatever the first run left in it; it is
        // reset to false before the second start.
        GlobalChat.isNeedToSaveProfile = false
        val again = start()
        // With the preferences cleared, these values can only have come from the server.
        assertEquals("Loves long walks", again.editDescription.text.toString())
        assertEquals(distance, again.seekText.text.toString())
        assertEquals(ageMax, again.crystalRangeSeekbar.maxStartValue.toInt())
        assertTrue(app.getSharedPreferences("Edit", 0).getString("twoPhoto", "") != "")
    }

    @Test
    fun theChatSwitchesNeedPremiumAndKeepTheirSettingWithIt() {
        // A var, so the same name can hold the second EditProfile opened after the purchase.
        var edit = start()
        for (switch in listOf(edit.switchHideDialog, edit.switchHideTyping, edit.switchHideSelectPhotos)) {
            tap(switch)
            val offer = ShadowDialog.getLatestDialog() as BottomSheetDialog
            // Without premium a tap leaves the switch off and shows a bottom sheet with the promo
            // button.
            assertTrue(!switch.isChecked && offer.isShowing && offer.findViewById<View>(R.id.promo_action_button) != null)
            // Each offer is dismissed, so the next tap's sheet is the latest dialog.
            offer.dismiss()
        }
        edit.finish()
        ChatAccounts.post("api/buy_premium", a.token, "package_id" to "1")
        edit = start(true)
        // With premium only two switches are turned on; the dialog switch is left alone.
        tap(edit.switchHideTyping)
        tap(edit.switchHideSelectPhotos)
        edit.finish()
        // Built with the default intent, so the states come from what the previous screen stored.
        val again = Robolectric.buildActivity(EditProfile::class.java).setup().get()
        assertTrue(Screen.waitUntil { again.switchHideTyping.isChecked && again.switchHideSelectPhotos.isChecked })
    }

    @Test
    @Config(shadows = [ParisGeocoder::class])
    fun aPlacePickedOnTheMapAndTheDeviceLocationReachTheServer() {
        // The two points the test later finds on the server are set here as system properties;
        // tearDown clears both.
        System.setProperty("vikiroom.location.picked", "48.85,2.35")
        System.setProperty("vikiroom.location", "43.3,5.4")
        ChatAccounts.post("api/buy_premium", a.token, "package_id" to "1")
        val edit = start(true)
        edit.cardLocation.performClick()
        val map = shadowOf(edit).nextStartedActivityForResult
        // The picker is built from the intent the card started, and its result code and intent are
        // passed back to EditProfile.
        val mapScreen = Robolectric.buildActivity(y8.LocationPickerActivity::class.java, map.intent).setup().get()
        shadowOf(edit).receiveResult(map.intent, shadowOf(mapScreen).resultCode, shadowOf(mapScreen).resultIntent)
        // The place name shown comes from the geocoder shadow that the Config annotation installs
        // for this test.
        assertTrue(Screen.waitUntil { edit.textLocation.text.toString() == "France, Ile-de-France" })
        assertTrue(Screen.waitUntil { ProfileAccounts.profile(a, b).contains("\"latitude\":\"48.85\"") })

        // auto-location, with the location allowed: the device's own location
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // After the permission is granted, auto-location must replace the picked latitude on the
        // server with the device's.
        tap(edit.autoLocation)
        assertTrue(Screen.waitUntil { ProfileAccounts.profile(a, b).contains("\"latitude\":\"43.3\"") })
    }

    @Test
    fun aDeletedPhotoLeavesTheServer() {
        // Uploaded before the screen opens, so slot two is filled by the initial load.
        ProfileAccounts.addPhoto(a, 2)
        val edit = start()
        // A long click on a filled slot asks for confirmation in an AlertDialog; its positive
        // button confirms the deletion.
        edit.loadTwoPhoto.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The local "twoPhoto" entry empties first; the server must then have dropped photo 2 as
        // well.
        assertTrue(Screen.waitUntil { app.getSharedPreferences("Edit", 0).getString("twoPhoto", "") == "" })
        assertTrue(!ChatAccounts.get("api/get_all_photo_profile?profile_id=${a.id}", a.token).contains("\"photo_id\":2"))
    }
}
