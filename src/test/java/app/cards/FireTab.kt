package app.cards

import android.view.MotionEvent
import android.widget.TextView
import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.ChatAccounts
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowServiceManager
import server.TestServer
import testutil.Screen

/**
 * The fire tab for one test: a new user who looks for people aged 60 to 70, so the cards are the
 * profiles the test makes ([profile]) and no one else's; [close] takes those profiles away again.
 */
class FireTab {
    private val n = System.nanoTime()
    private val made = ArrayList<ChatAccounts.Account>()
    val me: ChatAccounts.Account

    init {
        TestServer.start()
        ShadowServiceManager.setServiceAvailability("credential", false)
        CardStore.cards.clear()
        CardStore.topCard = null
        me = ChatAccounts.login("fire$n@example.com", "Fire$n")
        update(me, "age_pref" to "60-70")
    }

    fun close() = made.forEach { ChatAccounts.post("api/delete", it.token) }

    fun update(account: ChatAccounts.Account, vararg fields: Pair<String, String>) {
        val body = fields.joinToString(",", "[", "]") { "{\"name\":\"${it.first}\",\"value\":\"${it.second}\"}" }
        OkHttpClient().newCall(Request.Builder().url(TestServer.start() + "api/auth/profile/update")
            .header("Authorization", "Bearer ${account.token}").post(body.toRequestBody("application/json".toMediaType())).build()).execute().close()
    }

    /** A profile the user is shown: 65 years old. */
    fun profile(name: String): ChatAccounts.Account {
        val account = ChatAccounts.login("$name$n@example.com", name + n % 1000)
        update(account, "sex" to "f", "dateOfBirth" to "01-15-1961", "age_pref" to "18-99")
        made.add(account)
        return account
    }

    fun likes(from: ChatAccounts.Account, to: ChatAccounts.Account) =
        ChatAccounts.post("api/match?initiator_id=${from.id}&target_id=${to.id}", from.token).getAsJsonObject("response")

    fun coins(account: ChatAccounts.Account): String =
        com.google.gson.JsonParser.parseString(ChatAccounts.get("api/profile_coins", account.token)).asJsonObject
            .getAsJsonObject("response").get("coins").asString

    /** The app as login leaves it, started from the launcher; waits for [cards] cards. */
    fun open(cards: Int): MainActivity {
        ChatAccounts.signIn(me)
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("loginVikiroom", 0).edit().putString("loginkey", "true").commit()
        val main = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        if (cards > 0) assertTrue(Screen.waitUntil { CardStore.cards.size == cards && main.fireFragment.swipeView.selectedView != null })
        return main
    }

    /** Which of [profiles] is on top. */
    fun top(profiles: List<ChatAccounts.Account>) = profiles.first { it.id == CardStore.cards[0].userId }

    fun topName(main: MainActivity): String =
        main.fireFragment.swipeView.selectedView!!.findViewById<TextView>(R.id.tv_Name).text.toString()

    /** Drags the top card by [dx] pixels and lets go. */
    fun drag(main: MainActivity, dx: Float) {
        val card = main.fireFragment.swipeView.selectedView!!
        val y = card.height / 4f
        val x = card.width / 2f
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        card.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y, 0))
        card.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y, 0))
    }
}
