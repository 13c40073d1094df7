/*
 * Drives the two-step email registration through Robolectric activities against the stub server
 * started before each test. Each step's next screen is an Intent captured from the shadow
 * activity, and the test builds that intent into the following activity: Login leads to
 * RegisterStart, and RegisterStart leads to RegisterBase. Step one is checked for its input rules
 * and for what it hands on. Step two is filled in through its views, with photos written to the
 * cache directory and returned as picker results. The stored profile is then read back from the
 * server to confirm what was saved.
 */
package com.evvirio.vikiroom.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import app.ui.UserPrefs
import app.ui.UserProfile
import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.ChatAccounts
import com.google.gson.JsonParser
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
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowToast
import security.PasswordHasher
import server.TestServer
import testutil.Screen
import java.io.File
import java.util.Calendar

/** Registration with an email from Login's "Create an account" button, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    /**
     * Looked up on each access, so it always gives the application of the current test's
     * Robolectric environment.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Drains the activity's queue of started intents and returns the first one with an explicit
     * component. Intents without a component are consumed and dropped. The sequence ends at the
     * first null, so an empty queue gives null.
     */
    private fun nextScreen(activity: Activity): Intent? =
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component != null }

    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    @Before
    fun setUp() {
        TestServer.start()
        // Marks the system service named "credential" as unavailable to lookups for the rest of
        // the test.
        ShadowServiceManager.setServiceAvailability("credential", false)
        // commit rather than apply writes the flag synchronously, before Login is built in
        // stepOne.
        app.getSharedPreferences("Log", Context.MODE_PRIVATE).edit().putBoolean("loginScreen", true).commit()
    }

    /** Login's registration button, then step 1 as a user fills it in. */
    private fun stepOne(): RegisterStart {
        val login = Robolectric.buildActivity(Login::class.java).setup().get()
        login.findViewById<View>(R.id.btn_registration).performClick()
        return Robolectric.buildActivity(RegisterStart::class.java, nextScreen(login)).setup().get()
    }

    /**
     * Fills all three fields and presses the floating button. It returns null when step one starts
     * no explicit screen, which the first test uses to detect a refusal.
     */
    private fun submit(start: RegisterStart, email: String, password: String, repeat: String): Intent? {
        start.findViewById<EditText>(R.id.emailInputField).setText(email)
        start.findViewById<EditText>(R.id.passwordInputField).setText(password)
        start.findViewById<EditText>(R.id.repeatPasswordInputField).setText(repeat)
        start.findViewById<View>(R.id.registerButtonFloating).performClick()
        return nextScreen(start)
    }

    @Test
    fun stepOneRefusesAnEmptyEmailAndDifferentPasswordsAndHandsTheAccountOn() {
        val start = stepOne()
        assertEquals(null, submit(start, "", "password1", "password1"))
        assertEquals(start.getString(R.string.fill_all_fields), toast())
        assertEquals(null, submit(start, "nina@example.com", "password1", "password2"))
        assertEquals(start.getString(R.string.register_passwords_differ), toast())
        // The mixed-case address is expected back lowercased as the user id, and the password is
        // expected only as its PasswordHasher hash.
        val next = submit(start, "Nina@example.com", "password1", "password1")!!
        assertEquals(RegisterBase::class.java.name, next.component!!.className)
        assertEquals("nina@example.com", (next.getSerializableExtra("classUser") as UserProfile).userId)
        assertEquals(PasswordHasher.hash("password1"), next.getStringExtra("password"))
    }

    /**
     * Writes a 40 by 40 white PNG. With face set, it also draws a black line across row 20 from x
     * 10 to x 30, which is 21 pixels. That line is the only difference between the image the test
     * expects refused and the one it expects accepted.
     */
    private fun photo(activity: Activity, name: String, face: Boolean): Uri {
        val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        if (face) for (x in 10..30) bitmap.setPixel(x, 20, Color.BLACK)
        val file = File(activity.cacheDir, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** Picks the photo through the photo card, as the picker hands it back. */
    private fun pick(base: RegisterBase, uri: Uri) {
        base.findViewById<View>(R.id.circleImage).performClick()
        // The captured request is answered through receiveResult, so the activity gets the chosen
        // Uri in its result callback, as it would from a real picker.
        val picker = shadowOf(base).nextStartedActivityForResult
        shadowOf(base).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /**
     * Sets the picker to the first day of the current month, yearsAgo years back. That day has
     * always passed, so the age is exactly yearsAgo. For example, born(base, 25) is later read
     * back from the server as the age "25".
     */
    private fun born(base: RegisterBase, yearsAgo: Int) {
        val c = Calendar.getInstance()
        base.findViewById<DatePicker>(R.id.age_selection_picker).updateDate(c[Calendar.YEAR] - yearsAgo, c[Calendar.MONTH], 1)
    }

    @Test
    fun aNewEmailAccountRegistersAndOpensTheMainScreen() {
        val base = Robolectric.buildActivity(RegisterBase::class.java, submit(stepOne(), "leo@example.com", "password1", "password1")).setup().get()
        // Step two needs a server token before its form is used, and the wait ends once one is
        // stored.
        assertTrue(Screen.waitUntil { UserPrefs.getToken(base).isNotEmpty() })
        base.findViewById<TextView>(R.id.name).text = "Leo"
        base.findViewById<TextView>(R.id.secondName).text = "Moreau"
        base.findViewById<View>(R.id.maleSelectionButton).performClick()
        // Continuing before any photo is picked must be refused with the photo prompt.
        base.findViewById<View>(R.id.genderContinueButton).performClick()
        assertEquals(base.getString(R.string.reg_photo), toast())
        pick(base, photo(base, "blank.png", false))
        assertTrue(Screen.waitUntil { base.findViewById<View>(R.id.cardDetection).visibility == View.VISIBLE })
        pick(base, photo(base, "face.png", true))
        assertTrue(Screen.waitUntil { toast() == base.getString(R.string.photo_info) })
        assertTrue(Screen.waitUntil { base.findViewById<View>(R.id.cardDetection).visibility == View.GONE })
        born(base, 17)
        base.findViewById<View>(R.id.genderContinueButton).performClick()
        assertEquals(base.getString(R.string.fewer_than_18), toast())
        born(base, 25)
        base.findViewById<View>(R.id.genderContinueButton).performClick()
        var next: Intent? = null
        // The lambda stores each polled intent in next, so after the wait it holds the first
        // explicit intent that RegisterBase started.
        assertTrue(Screen.waitUntil { next = nextScreen(base); next != null })
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertFalse(Robolectric.buildActivity(MainActivity::class.java, next).setup().get().isFinishing)
        // Reads the profile back with the id and token that registration left in UserPrefs, so the
        // checks below see what the server saved rather than what the screen shows.
        val profile = JsonParser.parseString(ChatAccounts.get("api/profiles/${UserPrefs.getId(app)}?isphoto=true", UserPrefs.getToken(app)))
            .asJsonObject["response"].asJsonObject
        assertEquals("Leo", profile["name"].asString)
        assertEquals("Moreau", profile["surname"].asString)
        assertEquals("m", profile["sex"].asString)
        assertEquals("25", profile["age"].asString)
        assertEquals("Unknown", profile["country"].asString)
        assertTrue(profile["photo"].asString.isNotEmpty())
    }

    @Test
    fun aTakenEmailWithAnotherPasswordGoesBackToStepOne() {
        val base = Robolectric.buildActivity(RegisterBase::class.java, submit(stepOne(), "anna@example.com", "password1", "password1")).setup().get()
        // With the account rejected, RegisterBase finishes itself, shows the server's message and
        // leaves the stored token empty.
        assertTrue(Screen.waitUntil { base.isFinishing })
        assertEquals("Invalid Credentials", toast())
        assertEquals("", UserPrefs.getToken(base))
    }
}
