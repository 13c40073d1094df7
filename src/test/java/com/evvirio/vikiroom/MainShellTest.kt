/*
 * Signs in a fresh account on the test server before each test, then starts MainActivity from the
 * launcher intent or from a link. It checks what the start-up work left behind: shared
 * preferences, server records read back through ChatAccounts.get, bottom sheets on screen and
 * started intents. Much of that work finishes after setup() returns, so most checks poll with
 * Screen.waitUntil. Tests that set a System property clear it in finally, because properties last
 * for the whole JVM.
 */
package com.evvirio.vikiroom

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.view.View
import com.evvirio.vikiroom.messaging.ChatAccounts
import com.evvirio.vikiroom.profile.Public
import com.evvirio.vikiroom.push.PushNotificationService
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import security.PasswordHasher
import server.TestServer
import testutil.Screen
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/**
 * The main screen's start-up work, the face check of the stored photo and the crash and
 * screen logs, for a signed-in account made on the stub server.
 */
@RunWith(RobolectricTestRunner::class)
class MainShellTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The account made in setUp; its id and token feed every server query below.
     */
    private lateinit var me: ChatAccounts.Account

    @Before
    fun setUp() {
        TestServer.start()
        // The nanoTime in the address gives each test its own account, so balances, photos and
        // logs from one test are not read by another.
        me = ChatAccounts.login("shell${System.nanoTime()}@example.com", "Nina")
        ChatAccounts.signIn(me)
    }

    private fun launcherIntent(): Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    /**
     * Runs the full create, start and resume sequence before returning; it defaults to the
     * launcher intent.
     */
    private fun start(intent: Intent = launcherIntent()): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    /**
     * Unlike AppStartTest's helper, this takes the first started intent whether or not it names a
     * component. That way implicit intents, such as the store or settings views, are returned too;
     * it gives null when nothing was started.
     */
    private fun nextScreen(activity: android.app.Activity): Intent? =
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull()

    /**
     * Queries the server with the given token and parses the reply; it throws if the reply is not
     * a JSON object.
     */
    private fun json(path: String, token: String = me.token): JsonObject =
        JsonParser.parseString(ChatAccounts.get(path, token)).asJsonObject

    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Gives the latest dialog only when it is a BottomSheetDialog still on screen; a dismissed
     * sheet or another kind of dialog gives null.
     */
    private fun shownSheet(): BottomSheetDialog? = (ShadowDialog.getLatestDialog() as? BottomSheetDialog)?.takeIf { it.isShowing }

    /**
     * A dd.MM.yyyy date that many days before now, the form compared against lastTimeShowUpdate;
     * daysAgo(0) is today's date.
     */
    private fun daysAgo(days: Int): String =
        SimpleDateFormat("dd.MM.yyyy", Locale.UK).format(Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days.toLong())))

    /** A PNG of a dark disc on white (a picture), or plain white (none). */
    private fun png(picture: Boolean): ByteArray {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color.WHITE
        g.fillRect(0, 0, 64, 64)
        if (picture) {
            g.color = Color(120, 60, 40)
            // The 32 by 40 oval at (16, 12) covers x 16 to 48 and y 12 to 52, centred in the
            // 64-pixel square.
            g.fillOval(16, 12, 32, 40)
        }
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    /** Puts a picture in my photo slot 1 on the server, as another device would; returns its name. */
    private fun uploadPhoto(bytes: ByteArray): String {
        // The form fields name my profile and photo slot 1, and carry the image as a file part
        // typed image/png.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("profile_id", me.id).addFormDataPart("photo_id", "1")
            .addFormDataPart("image", "face.png", bytes.toRequestBody("image/png".toMediaType())).build()
        // Posts straight to the server without going through the app, using the value of
        // TestServer.start() as the base URL, and closes the response unread.
        OkHttpClient().newCall(Request.Builder().url(TestServer.start() + "api/upload_image_to_s3")
            .header("Authorization", "Bearer ${me.token}").post(body).build()).execute().close()
        // Reads back the first photo listed for the profile and returns its photo name, which the
        // app's stored value is compared with.
        return json("api/get_all_photo_profile?profile_id=${me.id}").getAsJsonArray("response")[0].asJsonObject["photo"].asString
    }

    // ---- start-up ----

    @Test
    fun theInitCallUploadsTheDevicesFcmToken() {
        // The push service is created first, and the token then found in the Fcm preferences is
        // the one the init call must send.
        Robolectric.buildService(PushNotificationService::class.java).create()
        val fcm = prefs("Fcm").getString("fcmtoken", "")!!
        start()
        // The server must end up holding the hash of only the token's last 20 characters. For a
        // 30-character token that means characters 11 to 30; a token of 20 characters or fewer is
        // hashed whole.
        val expected = PasswordHasher.hash(fcm.takeLast(20))
        assertTrue(Screen.waitUntil { json("api/init")["response"].asJsonObject["token"].asString == expected })
        // The init reply's version is saved under Init; it is 4.1.0 when stub.version is not set.
        assertEquals("4.1.0", prefs("Init").getString("serverVersion", ""))
    }

    @Test
    fun eachTabShowsItsOwnFragmentOnly() {
        val main = start().get()
        // Pairs each bottom-bar view id with the fragment it should reveal, in bar order.
        val tabs = listOf(R.id.home_tab to main.homeFragment, R.id.tiles_tab to main.tilesFragment, R.id.fire_tab to main.fireFragment,
            R.id.messages_tab to main.chatTabs, R.id.profile_tab to main.profileFragment)
        // Before any click the fire tab is the one shown.
        assertFalse(main.fireFragment.isHidden)
        for ((id, fragment) in tabs) {
            main.findViewById<View>(id).performClick()
            // After each click exactly one fragment is visible: the clicked tab's fragment is not
            // hidden and the other four are.
            for ((_, other) in tabs) assertEquals(other !== fragment, other.isHidden)
        }
    }

    @Test
    fun theServersProfileIsStored() {
        start()
        // Once coins read 100, the rest of the profile is checked without further waiting: the
        // name, an 18 to 40 preferred age range and the distance setting.
        assertTrue(Screen.waitUntil { prefs("User").getString("coins", "") == "100" })
        assertEquals("Nina", prefs("User").getString("name", ""))
        assertEquals(18, prefs("Settings").getInt("preferAgeMin", 0))
        assertEquals(40, prefs("Settings").getInt("preferAgeMax", 0))
        assertEquals("noMatter", prefs("Settings").getString("distance", ""))
    }

    @Test
    fun aRefusedTokenSendsTheUserToLogin() {
        // Signs the app in with a token the server does not accept, keeping the real id and name.
        ChatAccounts.signIn(ChatAccounts.Account(me.id, "expired", me.name))
        val main = start().get()
        var next: Intent? = null
        assertTrue(Screen.waitUntil { next = nextScreen(main); next != null })
        assertEquals(com.evvirio.vikiroom.login.Login::class.java.name, next!!.component!!.className)
        assertTrue(main.isFinishing)
        // The refusal also leaves "false" under loginkey in the loginVikiroom preferences.
        assertEquals("false", prefs("loginVikiroom").getString("loginkey", ""))
    }

    @Test
    fun theStoredPhotosFollowTheServersPhotoHash() {
        val photo = uploadPhoto(png(true))
        // An empty photo_hash asks for the profile's current hash, which after the upload is the
        // value expected in hashPhoto.
        val hash = json("api/check_photo_hash?profile_id=${me.id}&photo_hash=")["response"].asJsonObject["photoHash"].asString
        start()
        assertTrue(Screen.waitUntil { prefs("Edit").getString("onePhoto", "") == photo })
        assertTrue(Screen.waitUntil { prefs("Edit").getString("hashPhoto", "") == hash })
    }

    @Test
    fun aNewerServerVersionOffersTheUpdate() {
        // stub.version sets the version the test server reports; 4.2.0 is newer than the app's
        // 4.1.0.
        System.setProperty("stub.version", "4.2.0")
        try {
            val main = start().get()
            assertTrue(Screen.waitUntil { shownSheet() != null })
            val sheet = shownSheet()!!
            assertTrue(Screen.texts(sheet.window!!.decorView).any { "4.2.0" in it })
            sheet.findViewById<View>(R.id.btnUpdate)!!.performClick()
            // The update button opens a view intent on the play.google.com host and closes the
            // sheet.
            val store = nextScreen(main)!!
            assertEquals(Intent.ACTION_VIEW, store.action)
            assertEquals("play.google.com", store.data!!.host)
            assertFalse(sheet.isShowing)
        } finally {
            System.clearProperty("stub.version")
        }
    }

    @Test
    fun theUpdateSheetShowsAtMostOnceInFiveDays() {
        System.setProperty("stub.version", "5.0.0")
        try {
            // Last shown 4 days ago is too recent, so no sheet appears even though 5.0.0 is newer.
            prefs("Init").edit().putString("lastTimeShowUpdate", daysAgo(4)).commit()
            start()
            // Waiting for the saved version shows the init reply was handled before the sheet is
            // looked for.
            assertTrue(Screen.waitUntil { prefs("Init").getString("serverVersion", "") == "5.0.0" })
            // A condition that never holds makes waitUntil spend its whole 500 ms, time in which a
            // late sheet would appear.
            Screen.waitUntil(500) { false }
            assertNull(shownSheet())

            // At exactly 5 days the sheet shows again, and today's date replaces the stored one,
            // so the next offer waits another 5 days.
            prefs("Init").edit().putString("lastTimeShowUpdate", daysAgo(5)).commit()
            start()
            assertTrue(Screen.waitUntil { shownSheet() != null })
            assertEquals(daysAgo(0), prefs("Init").getString("lastTimeShowUpdate", ""))
        } finally {
            System.clearProperty("stub.version")
        }
    }

    @Test
    fun anOlderServerVersionOffersNoUpdate() {
        // 4.0.9 is below the app's 4.1.0, so the version is saved but no sheet follows.
        System.setProperty("stub.version", "4.0.9")
        try {
            start()
            assertTrue(Screen.waitUntil { prefs("Init").getString("serverVersion", "") == "4.0.9" })
            Screen.waitUntil(500) { false }
            assertNull(shownSheet())
        } finally {
            System.clearProperty("stub.version")
        }
    }

    @Test
    fun notificationsOffShowTheReminderThatOpensAppSettings() {
        // The shadowed NotificationManager reports notifications as off for the app.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val main = start().get()
        // The reminder is already showing when setup() returns, so no wait is needed.
        val sheet = shownSheet()!!
        assertTrue(Screen.texts(sheet.window!!.decorView).contains(app.getString(R.string.adapter_notifications)))
        // The sheet's button opens the app's page in system settings, addressed by a package: URI,
        // and dismisses the sheet.
        sheet.findViewById<View>(R.id.bt_adapter_dismiss)!!.performClick()
        val settings = nextScreen(main)!!
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)
        assertFalse(sheet.isShowing)

        // Clearing the dialog record means any sheet found next can only come from the second
        // start; notifications are still off, yet none shows.
        ShadowDialog.reset()
        start()
        assertNull(shownSheet())
    }

    @Test
    fun aProfileLinkOpensThatProfile() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/a/profile?u=anna"))
        val main = start(link).get()
        val next = nextScreen(main)!!
        assertEquals(Public::class.java.name, next.component!!.className)
        val profile = Robolectric.buildActivity(Public::class.java, next).setup().get()
        // The profile loads from the server, so the wait matches the name by its prefix.
        assertTrue(Screen.waitUntil { Screen.texts(profile).any { it.startsWith("Anna") } })
    }

    @Test
    fun anArticleLinkOpensThatArticle() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/a/articles?id=2"))
        // An articles link with id=2 opens ArticleActivity, whose title arrives from the server.
        val next = nextScreen(start(link).get())!!
        assertEquals(com.evvirio.vikiroom.tiles.articles.ArticleActivity::class.java.name, next.component!!.className)
        val article = Robolectric.buildActivity(com.evvirio.vikiroom.tiles.articles.ArticleActivity::class.java, next).setup().get()
        assertTrue(Screen.waitUntil { Screen.texts(article).contains("How to write the first message") })
    }

    @Test
    fun aConfigurationChangeRelaunchesOnTheSameTab() {
        val controller = start()
        val main = controller.get()
        // The messages tab is index 3, counting home as 0, and it is what the relaunch must keep.
        main.messages3.performClick()
        val night = Configuration(app.resources.configuration)
        // Clears the night bits and sets NIGHT_YES while keeping the type bits; for example, 0x11
        // (normal, night no) becomes 0x21.
        night.uiMode = Configuration.UI_MODE_NIGHT_YES or (night.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv())
        controller.configurationChange(night)
        // MainActivity answers the change by starting a new MainActivity and finishing the old
        // one.
        val relaunch = nextScreen(main)!!
        assertEquals(MainActivity::class.java.name, relaunch.component!!.className)
        assertTrue(main.isFinishing)

        // Started from that intent, the new screen opens on messages with the other four tabs
        // hidden.
        val again = start(relaunch).get()
        assertEquals(3, again.activeFragment)
        assertFalse(again.chatTabs.isHidden)
        for (tab in listOf(again.homeFragment, again.tilesFragment, again.fireFragment, again.profileFragment)) assertTrue(tab.isHidden)
    }

    @Test
    fun aRestoredMainScreenHoldsOnlyItsFiveTabs() {
        val controller = start()
        // The fire tab's first cards are in (its loader has faded out) before the screen is rebuilt.
        assertTrue(Screen.waitUntil { controller.get().fireFragment.lottieLoading.visibility == android.view.View.GONE })
        // The fragment manager brings back the five old tabs; the screen takes them all off.
        controller.recreate()
        val again = controller.get()
        again.supportFragmentManager.executePendingTransactions()
        // After pending transactions run, the manager holds exactly five fragments; restored
        // copies kept beside new ones would raise the count.
        assertEquals(5, again.supportFragmentManager.fragments.size)
    }

    // ---- face check ----

    @Test
    fun aFaceOnTheStoredPhotoSetsTheFlag() {
        // The uploaded photo's name is put in onePhoto before start, so the face check works on
        // that picture.
        prefs("Edit").edit().putString("onePhoto", uploadPhoto(png(true))).commit()
        start()
        assertTrue(Screen.waitUntil { prefs("User").getBoolean("facePhoto", false) })
    }

    @Test
    fun aPhotoWithoutAFaceClearsTheFlag() {
        // The flag starts true, so only the check on the plain white picture can turn it false.
        prefs("User").edit().putBoolean("facePhoto", true).commit()
        prefs("Edit").edit().putString("onePhoto", uploadPhoto(png(false))).commit()
        start()
        assertTrue(Screen.waitUntil { !prefs("User").getBoolean("facePhoto", true) })
    }

    // ---- crash and screen logs ----

    @Test
    fun theFirstOpenLogsItsScreens() {
        start()
        // The session token for logs is saved during setup(), so it is read without waiting.
        val session = prefs("User").getString("logToken", "")!!
        assertTrue(session.isNotEmpty())
        assertTrue(Screen.waitUntil {
            // The server's records for the session must include both screen names; other screens
            // may be listed as well.
            json("api/reg_logging?session_id=$session")["response"].asJsonArray.map { it.asJsonObject["screen"].asString }
                .containsAll(listOf("MainActivityScreen", "UserLoginFullProfile"))
        })
        // firstLogin turns false once the first-open logging is done.
        assertTrue(Screen.waitUntil { !prefs("Edit").getBoolean("firstLogin", true) })
    }

    /**
     * The crash reports the server holds for my profile, each as a JSON object.
     */
    private fun crashReports() = json("api/send_crash_report?profile_id=${me.id}")["response"].asJsonArray.map { it.asJsonObject }

    @Test
    fun aPlaceTheGeocoderCannotNameIsReportedAsACrash() {
        // autoLocation on and coarse location granted: the device's place goes to the geocoder,
        // which under Robolectric names none.
        prefs("Settings").edit().putBoolean("autoLocation", true).commit()
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION)
        // vikiroom.location gives the device position as latitude,longitude and is cleared in
        // finally like the version property.
        System.setProperty("vikiroom.location", "48.8566,2.3522")
        try {
            start()
            assertTrue(Screen.waitUntil { crashReports().any { it["error_id"].asString == "10" } })
        } finally {
            System.clearProperty("vikiroom.location")
        }
        val report = crashReports().first { it["error_id"].asString == "10" }
        // The report's description starts with the exception's class name, and it records the app
        // version it came from.
        assertTrue(report["description"].asString.startsWith("java.lang.IndexOutOfBoundsException"))
        assertEquals("4.1.0", report["app_version"].asString)
    }
}
