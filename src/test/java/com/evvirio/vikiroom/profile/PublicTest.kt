/*
 * Tests Public, the screen for another user's profile, opened as a ranking row opens it (with
 * "top" true) and as a tap on a swipe card does (without it). setUp gives a and b full profiles
 * with locations, gives b a second photo, and stores a's own location in the "Edit" preferences so
 * a distance can be shown. The tests check the texts and photos shown, then that like and block
 * reach the server's dialog and blacklist endpoints.
 */
package com.evvirio.vikiroom.profile

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.cards.CardStore
import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.ChatAccounts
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
import server.TestServer
import testutil.Screen

/** Another user's profile, opened from a ranking row, and what a user does on it. */
@RunWith(RobolectricTestRunner::class)
class PublicTest {
    private lateinit var a: ChatAccounts.Account
    private lateinit var b: ChatAccounts.Account

    @Before
    fun setUp() {
        TestServer.start()
        ShadowServiceManager.setServiceAvailability("credential", false)
        val n = System.nanoTime()
        a = ChatAccounts.login("pub.a$n@example.com", "Alice$n")
        b = ChatAccounts.login("pub.b$n@example.com", "Bob$n")
        // a's coordinates match those stored locally at the end of setUp.
        ProfileAccounts.fill(a, "sex" to "f", "dateOfBirth" to "01-01-1996", "latitude" to "48.85", "longitude" to "2.35")
        ProfileAccounts.fill(b, "sex" to "m", "dateOfBirth" to "01-01-1990", "country" to "France", "city" to "Lyon",
            "description" to "Hiking and jazz", "latitude" to "45.76", "longitude" to "4.83")
        // With the standard photo from fill, b has two photos, which the adapter check counts.
        ProfileAccounts.addPhoto(b, 2)
        ChatAccounts.signIn(a)
        // the own location, as the main screen stores it from the own profile
        RuntimeEnvironment.getApplication().getSharedPreferences("Edit", 0).edit()
            .putString("locationLat", "48.85").putString("locationLong", "2.35").commit()
    }

    /** The intent a ranking row starts the profile with. */
    private fun open(): Public {
        // "top" marks the ranking origin; the block button appearing marks the profile as loaded.
        val intent = Intent(RuntimeEnvironment.getApplication(), Public::class.java).putExtra("top", true).putExtra("userId", b.id)
        val activity = Robolectric.buildActivity(Public::class.java, intent).setup().get()
        assertTrue(Screen.waitUntil { activity.block.visibility == View.VISIBLE })
        return activity
    }

    @Test
    fun aCardTapShowsTheCardsProfileAndItsLikeReachesTheServer() {
        // only b (50, a man) fits what a looks for; b has liked a already
        ProfileAccounts.fill(a, "sex_pref" to "m", "age_pref" to "48-52")
        // Moves b's date of birth so his age falls in a's 48 to 52 range.
        ProfileAccounts.fill(b, "dateOfBirth" to "01-01-1976")
        // With this earlier like from b, a's like below completes the pair, which the dialog check
        // relies on.
        ChatAccounts.post("api/match?initiator_id=${b.id}&target_id=${a.id}", b.token)
        // CardStore.cards is shared by every test in the process; clearing it means the wait below
        // only sees cards this MainActivity loads.
        CardStore.cards.clear()
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        // Tab 2 is the one that loads the cards.
        main.selectTab(2)
        assertTrue(Screen.waitUntil { CardStore.cards.isNotEmpty() })
        assertEquals(b.id, CardStore.cards[0].userId)

        // the intent a tap on the top card starts
        val intent = Intent(app, Public::class.java).putExtra("userId", CardStore.cards[0].userId)
        // The like button appearing marks the card's profile as loaded.
        val activity = Robolectric.buildActivity(Public::class.java, intent).setup().get()
        assertTrue(Screen.waitUntil { activity.like.visibility == View.VISIBLE })
        assertTrue(Screen.texts(activity).contains("${b.name}, 50"))
        activity.like.performClick()
        // The trailing comma stops a longer id from matching, e.g. a.id 12 must not match
        // "companionId":123.
        assertTrue(Screen.waitUntil { ChatAccounts.get("api/dialogs", b.token).contains("\"companionId\":${a.id},") })
        // The card the like came from is marked seen in the shared store.
        assertTrue(CardStore.cards[0].seen)
    }

    @Test
    fun aRankingRowShowsTheProfileAndItsBlockReachesTheServer() {
        val activity = open()
        val texts = Screen.texts(activity)
        // Only the name is pinned; the age after it is left open.
        assertTrue(texts.toString(), texts.any { it.startsWith("${b.name}, ") })
        assertTrue(texts.contains("Hiking and jazz"))
        // Country and city from fill are joined by a comma.
        assertTrue(texts.contains("France, Lyon"))
        // Both locations are known, so a distance is shown; only its unit is checked, not its
        // number.
        assertTrue(texts.toString(), texts.any { it.endsWith(activity.getString(R.string.km)) })
        assertEquals(2, activity.adapter.getItemCount())
        // Moves to the second photo and idles, so the page is laid out before its child is
        // clicked.
        activity.sliderView.sliderPager.currentItem = 1
        shadowOf(android.os.Looper.getMainLooper()).idle()
        activity.sliderView.sliderPager.getChildAt(1).performClick()
        // The photo's dialog is dismissed, so the block confirmation becomes the latest dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()

        activity.block.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The blacklist gives profile_id as a string, hence the quotes around b's id.
        assertTrue(Screen.waitUntil { ChatAccounts.get("api/get_blacklist", a.token).contains("\"profile_id\":\"${b.id}\"") })
    }
}
