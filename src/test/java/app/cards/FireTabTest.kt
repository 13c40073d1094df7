package app.cards

import android.view.View
import android.widget.TextView
import app.api2.MainApi
import app.ui.UserPrefs
import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.MessActivity
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.TestServer
import testutil.Screen

/**
 * The fire tab as the app opens it (MainActivity, tab 2) against the stub server: cards come from
 * get_rec, a swipe is sent to the server and the next card comes up; a like that meets a like shows
 * the match sheet; the server's daily limit shows the limit sheet; a card opens a chat (J14).
 */
@RunWith(RobolectricTestRunner::class)
class FireTabTest {
    companion object {
        private const val SEED_PASSWORD = "fcf730b6d95236ecd3c9fc2d92d7b6b2bb061514961aec041d6c7a7192f592e4"
        private var users = 0

        @BeforeClass
        @JvmStatic
        fun startServer() {
            TestServer.start()
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun freshDeck() {
        CardStore.cards.clear()
        CardStore.topCard = null
    }

    /** Logs in (an unknown email registers) and returns the account's token and id. */
    private fun login(email: String, password: String = "secret-1"): Pair<String, String> {
        val r = MainApi.instance.authenticate(email, password, "4.1.0", "application/json").execute().body()!!
            .getAsJsonObject("response")
        return r.get("access_token").asString to r.getAsJsonObject("user").get("id").asString
    }

    /** A new user signed in on the device. */
    private fun signIn(): Pair<String, String> {
        val me = login("fire.user${users++}.${System.nanoTime()}@test.example")
        UserPrefs.setToken(app, me.first)
        UserPrefs.setId(app, me.second)
        return me
    }

    private fun openFireTab(): FireFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity.fireFragment
    }

    private fun topName(fragment: FireFragment): String? =
        fragment.swipeView.selectedView?.findViewById<TextView>(R.id.tv_Name)?.text?.toString()

    private fun click(fragment: FireFragment, id: Int) {
        fragment.swipeView.selectedView.findViewById<View>(id).performClick()
    }

    private fun match(token: String, initiator: String, target: String): JsonObject =
        MainApi.instance.match(initiator, target, "4.1.0", "application/json", "Bearer $token").execute().body()!!

    private fun recommended(token: String): List<String> =
        MainApi.instance.getRecommendations("4.1.0", "application/json", "Bearer $token").execute().body()!!
            .getAsJsonObject("response").getAsJsonArray("profiles").map { it.asJsonObject.get("user_id").asString }

    @Test
    fun firstCardShowsRightSwipeLikesAndNextCardShows() {
        val me = signIn()
        val fire = openFireTab()
        assertTrue(Screen.waitUntil { topName(fire)?.startsWith("Anna, ") == true })
        val anna = CardStore.cards[0].userId

        click(fire, R.id.btn_Like)
        assertTrue(Screen.waitUntil { topName(fire)?.startsWith("Marie, ") == true })

        // The swipe reached the server (Anna is no longer recommended), and it was a like: Anna
        // liking back makes a match.
        assertTrue(Screen.waitUntil { anna !in recommended(me.first) })
        val annaToken = login("anna@example.com", SEED_PASSWORD).first
        assertEquals("yes", match(annaToken, anna, me.second).getAsJsonObject("response").get("match").asString)
    }

    @Test
    fun likingSomeoneWhoLikedMeShowsTheMatch() {
        signIn()
        val fire = openFireTab()
        // Olga likes every new account; Anna and Marie come first and are swiped left.
        assertTrue(Screen.waitUntil { topName(fire)?.startsWith("Anna, ") == true })
        click(fire, R.id.btn_Dislike)
        assertTrue(Screen.waitUntil { topName(fire)?.startsWith("Marie, ") == true })
        click(fire, R.id.btn_Dislike)
        assertTrue(Screen.waitUntil { topName(fire)?.startsWith("Olga, ") == true })

        click(fire, R.id.btn_Like)
        assertTrue(Screen.waitUntil {
            ShadowDialog.getLatestDialog()?.let { Screen.texts(it.window!!.decorView).contains("It's a match!") } == true
        })
        assertTrue(Screen.texts(ShadowDialog.getLatestDialog().window!!.decorView).any { it.startsWith("Olga, ") })
    }

    @Test
    fun theDailyLimitShowsTheLimitSheet() {
        val me = signIn()
        // As many swipes as the server allows a day, on accounts made for it.
        repeat(30) {
            val other = login("limit${users++}.${System.nanoTime()}@test.example").second
            MainApi.instance.dislike(other, "en", "4.1.0", "application/json", "Bearer ${me.first}").execute()
        }
        val fire = openFireTab()

        assertTrue(Screen.waitUntil { fire.limitReached && ShadowDialog.getLatestDialog() != null })
        assertTrue(Screen.texts(ShadowDialog.getLatestDialog().window!!.decorView)
            .contains(app.getString(R.string.swipe_limit_default)))
    }

    @Test
    fun openingAChatFromACardReachesTheConversation() {
        signIn()
        val fire = openFireTab()
        assertTrue(Screen.waitUntil { topName(fire)?.startsWith("Anna, ") == true })

        click(fire, R.id.btn_SuperLike)
        val menu = ShadowDialog.getLatestDialog()
        menu.findViewById<View>(R.id.directMes).performClick()

        val started = shadowOf(fire.requireActivity())
        assertTrue(Screen.waitUntil { started.peekNextStartedActivity()?.component?.className == MessActivity::class.java.name })
        val dialog = started.nextStartedActivity.getSerializableExtra("dialog") as Dialog
        assertEquals("Anna", dialog.dialogName.substringBefore(' '))
    }
}
