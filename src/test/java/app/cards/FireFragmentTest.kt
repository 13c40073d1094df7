package app.cards

import android.view.MotionEvent
import android.view.View
import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.ChatAccounts
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowServiceManager
import server.TestServer
import testutil.Screen

/**
 * J09: the fire tab, the tab MainActivity shows first. The signed-in user looks for people aged
 * 60 to 70, so the cards are the profiles each test makes and no one else's.
 */
@RunWith(RobolectricTestRunner::class)
class FireFragmentTest {
    private lateinit var me: ChatAccounts.Account
    private val n = System.nanoTime()

    @Before
    fun setUp() {
        TestServer.start()
        ShadowServiceManager.setServiceAvailability("credential", false)
        CardStore.cards.clear()
        me = ChatAccounts.login("fire$n@example.com", "Fire$n")
        update(me, "age_pref" to "60-70")
    }

    private fun update(account: ChatAccounts.Account, vararg fields: Pair<String, String>) {
        val body = fields.joinToString(",", "[", "]") { "{\"name\":\"${it.first}\",\"value\":\"${it.second}\"}" }
        OkHttpClient().newCall(Request.Builder().url(TestServer.start() + "api/auth/profile/update")
            .header("Authorization", "Bearer ${account.token}").post(body.toRequestBody("application/json".toMediaType())).build()).execute().close()
    }

    /** A profile the signed-in user is shown: 65 years old. */
    private fun profile(name: String): ChatAccounts.Account {
        val account = ChatAccounts.login("$name$n@example.com", name + n % 1000)
        update(account, "sex" to "f", "dateOfBirth" to "01-15-1961", "age_pref" to "18-99")
        return account
    }

    private fun likes(from: ChatAccounts.Account, to: ChatAccounts.Account) =
        ChatAccounts.post("api/match?initiator_id=${from.id}&target_id=${to.id}", from.token).getAsJsonObject("response")

    /** The app as login leaves it, started from the launcher; waits for [cards] cards. */
    private fun openTab(cards: Int): MainActivity {
        ChatAccounts.signIn(me)
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("loginVikiroom", 0).edit().putString("loginkey", "true").commit()
        val main = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        if (cards > 0) assertTrue(Screen.waitUntil { CardStore.cards.size == cards && main.fireFragment.swipeView.selectedView != null })
        return main
    }

    private fun topName(main: MainActivity): String =
        main.fireFragment.swipeView.selectedView!!.findViewById<android.widget.TextView>(R.id.tv_Name).text.toString()

    /** Drags the top card by [dx] pixels and lets go. */
    private fun drag(main: MainActivity, dx: Float) {
        val card = main.fireFragment.swipeView.selectedView!!
        val y = card.height / 4f
        val x = card.width / 2f
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        card.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y, 0))
        card.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y, 0))
    }

    @Test
    fun aRightSwipeLikesTheTopCardAndTheNextOneShows() {
        val profiles = listOf(profile("Rose"), profile("Iris"), profile("Lily"))
        val main = openTab(3)
        val top = profiles.first { it.id == CardStore.cards[0].userId }
        assertEquals("${top.name}, 65", topName(main))
        drag(main, main.fireFragment.swipeView.width.toFloat())
        assertTrue(Screen.waitUntil { CardStore.cards.size == 2 && main.fireFragment.swipeView.selectedView != null })
        assertEquals("${CardStore.cards[0].city}, 65", topName(main))
        // The like reached the server: liking back makes a match.
        assertTrue(Screen.waitUntil { !ChatAccounts.get("api/get_rec", me.token).contains("\"${top.id}\"") })
        assertEquals("yes", likes(top, me).get("match").asString)
    }
}
