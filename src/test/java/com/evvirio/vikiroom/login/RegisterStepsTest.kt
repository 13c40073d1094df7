/*
 * Walks the older registration steps one screen at a time against the stub server and checks what
 * the server saved. The test signs up through AuthRequestCoroutine and stores the token and id,
 * then hands the first step the extras the signup would pass. Each step's button is clicked,
 * waitForNext checks which screen was started, and the next step is built from that intent. The
 * photo picker and the map are answered with fixed results, and ParisGeocoder answers every
 * address lookup. The test then checks the profile fields, the uploaded photo and that login now
 * reports true.
 */
package com.evvirio.vikiroom.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import app.listeners.AuthRequestCoroutine
import app.ui.UserPrefs
import app.ui.UserProfile
import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.ChatAccounts
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import security.PasswordHasher
import server.TestServer
import testutil.Screen
import java.io.File
import java.util.Calendar
import java.util.Locale

/** The device's geocoder: every point lies in Paris. */
@Implements(Geocoder::class)
class ParisGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(Address(Locale.US).apply { countryName = "France"; adminArea = "Ile-de-France" })
}

/** The older six-step registration, walked along the links its screens have, against the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ParisGeocoder::class])
class RegisterStepsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Drains started intents until one names a component and consumes those it reads.
     */
    private fun nextScreen(activity: Activity): Intent? =
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component != null }

    /**
     * Polls until a screen starts, checks it is the expected class, and returns its intent for
     * building that screen.
     */
    private fun waitForNext(activity: Activity, screen: Class<*>): Intent {
        var next: Intent? = null
        assertTrue(Screen.waitUntil { next = nextScreen(activity); next != null })
        assertEquals(screen.name, next!!.component!!.className)
        return next!!
    }

    @Before
    fun setUp() {
        TestServer.start()
        // The location picker's result is read from this property; its 48.8566 is the latitude
        // checked as saved later.
        System.setProperty("vikiroom.location.picked", "48.8566,2.3522")
    }

    @After
    fun tearDown() {
        // The property is cleared so it cannot reach other tests.
        System.clearProperty("vikiroom.location.picked")
    }

    @Test
    fun eachStepSavesItsPartAndTheLastOpensTheMainScreen() {
        // Nothing in the app starts step 3 / 6; it reads the extras the signup hands the next screen.
        val hash = PasswordHasher.hash("password1")
        // runBlocking waits for the signup. The "!!" fails the test if no auth result comes back.
        val auth = runBlocking { AuthRequestCoroutine("iris@example.com", hash, app).authenticate() }!!
        // With the token and id stored, the steps' server requests are made for this account.
        UserPrefs.setToken(app, auth.token)
        UserPrefs.setId(app, auth.id)
        val start = Intent(app, RegisterBasicInfo::class.java).putExtra("classUser", UserProfile("iris@example.com", ""))
            .putExtra("classAuth", auth).putExtra("password", hash).putExtra("userName", "Iris").putExtra("userSecondName", "Lenoir")

        val basic = Robolectric.buildActivity(RegisterBasicInfo::class.java, start).setup().get()
        basic.findViewById<View>(R.id.femaleSelectionButton).performClick()
        // The female choice is saved as sex "f".
        basic.findViewById<View>(R.id.genderContinueButton).performClick()

        val preferences = Robolectric.buildActivity(RegisterPreferences::class.java, waitForNext(basic, RegisterPreferences::class.java)).setup().get()
        // Continuing without changes keeps the default age range, which is saved as "18:45".
        preferences.findViewById<View>(R.id.buttonContinuePreferences).performClick()

        val addPhotoScreen = Robolectric.buildActivity(RegisterAddPhoto::class.java, waitForNext(preferences, RegisterAddPhoto::class.java)).setup()
        val addPhoto = addPhotoScreen.get()
        addPhoto.findViewById<View>(R.id.cardImageUrl).performClick()
        // The photo card starts a picker for a result; its intent is needed to return the result.
        val picker = shadowOf(addPhoto).nextStartedActivityForResult
        val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE); setPixel(20, 20, Color.BLACK) }
        // A 40 by 40 PNG is written to the cache dir, and its file URI is returned as the picked
        // image.
        val file = File(addPhoto.cacheDir, "iris.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        shadowOf(addPhoto).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // Photo slot 1 is filled only after the picked image has been handled, so the test polls
        // for it.
        assertTrue(Screen.waitUntil { UserPrefs.getPhoto(addPhoto, 1).isNotEmpty() })
        addPhoto.findViewById<View>(R.id.continue_button_add_photo).performClick()
        waitForNext(addPhoto, RegisterLocation::class.java)
        // Back from the next step, the photo still on the screen still counts.
        addPhotoScreen.pause().stop().restart().start().resume()
        // The intent from the first click was taken at 615, so this second click must start
        // RegisterLocation again.
        addPhoto.findViewById<View>(R.id.continue_button_add_photo).performClick()

        val location = Robolectric.buildActivity(RegisterLocation::class.java, waitForNext(addPhoto, RegisterLocation::class.java)).setup().get()
        location.findViewById<View>(R.id.cardAutoLocation).performClick()
        val map = shadowOf(location).nextStartedActivityForResult
        // The plain started intent is drained, so the waitForNext below finds the age step.
        shadowOf(location).nextStartedActivity
        val mapScreen = Robolectric.buildActivity(y8.LocationPickerActivity::class.java, map.intent).setup().get()
        // The picker screen's result, built from the picked-location property, is sent back to the
        // location step.
        shadowOf(location).receiveResult(map.intent, shadowOf(mapScreen).resultCode, shadowOf(mapScreen).resultIntent)
        // The picked place's address is looked up off the main thread.
        assertTrue(Screen.waitUntil { location.findViewById<android.widget.TextView>(R.id.cardAutoLocation).text.contains("France") })
        location.findViewById<EditText>(R.id.editInputAddress).setText("Rue de Rivoli")
        location.findViewById<View>(R.id.btnMain).performClick()

        val ageEnd = Robolectric.buildActivity(RegisterAgeEnd::class.java, waitForNext(location, RegisterAgeEnd::class.java)).setup().get()
        val now = Calendar.getInstance()
        // A birth date on the first of this month 30 years ago is already past this year, so the
        // saved age is 30.
        ageEnd.findViewById<DatePicker>(R.id.agePicker).updateDate(now[Calendar.YEAR] - 30, now[Calendar.MONTH], 1)
        ageEnd.findViewById<View>(R.id.endOfReg).performClick()
        waitForNext(ageEnd, MainActivity::class.java)

        val profile: JsonObject = JsonParser.parseString(ChatAccounts.get("api/profiles/${auth.id}", auth.token!!)).asJsonObject["response"].asJsonObject
        val saved = listOf("name", "surname", "sex", "age_pref", "country", "city", "latitude", "description", "age")
            .associateWith { profile[it].asString }
        assertEquals(mapOf("name" to "Iris", "surname" to "Lenoir", "sex" to "f", "age_pref" to "18:45", "country" to "France",
            "city" to "Ile-de-France", "latitude" to "48.8566", "description" to "Rue de Rivoli", "age" to "30"), saved)
        val photos = ChatAccounts.get("api/profiles/${auth.id}?isphoto=true", auth.token!!)
        // The response must not contain "default_photo", which shows the upload replaced the
        // default; the whole response is printed if it fails.
        assertTrue(photos, !photos.contains("default_photo"))
        // The same credentials now log in with "login" true, since the profile is complete.
        assertEquals("true", ChatAccounts.post("api/auth", null, "email" to "iris@example.com", "password" to hash)
            .getAsJsonObject("response")["login"].asString)

        // The other step 6 / 6 (description and location) links to the age step too.
        val geo = Robolectric.buildActivity(RegisterGeo::class.java, Intent(app, RegisterGeo::class.java)
            .putExtra("classUser", UserProfile("noe@example.com", "")).putExtra("password", "h")).setup().get()
        geo.findViewById<EditText>(R.id.editText_addDesc_addGeo).setText("Lyon")
        geo.findViewById<View>(R.id.btn_continue_addGeo).performClick()
        val next = waitForNext(geo, RegisterAgeEnd::class.java)
        // The description typed here goes on to the age step inside the "classUser" extra.
        assertEquals("Lyon", (next.getSerializableExtra("classUser") as UserProfile).description)
    }
}
