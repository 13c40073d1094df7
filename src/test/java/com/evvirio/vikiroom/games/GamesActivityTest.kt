/*
 * Signs in a fresh account holding 100 coins, opens GamesActivity and drives its game cards. The
 * tests buy quiz through the offer sheet, open 2048's details and play it, refuse quiz when coins
 * are too few, and show the help popup on the first visit only. Results are read from started
 * intents, toasts, the User preferences, the server and the click-event table of the local
 * database.
 */
package com.evvirio.vikiroom.games

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.evvirio.vikiroom.database.AppDatabase
import java.util.concurrent.Executors
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.home.games.activities.HomeGameActivity
import com.evvirio.vikiroom.messaging.ChatAccounts
import com.google.android.material.bottomsheet.BottomSheetDialog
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
import org.robolectric.shadows.ShadowToast
import testutil.Screen

/** The games hub, a game's details and scoreboard, buying and playing a game. */
@RunWith(RobolectricTestRunner::class)
class GamesActivityTest {
    /**
     * The account made and signed in before each test; its token is used for server reads.
     */
    private lateinit var a: ChatAccounts.Account

    @Before
    fun setUp() {
        // nanoTime keeps each test's account, and the games it bought, separate from the others.
        val n = System.nanoTime()
        a = ChatAccounts.login("games.a$n@example.com", "Alice$n")
        ChatAccounts.signIn(a)
        // The balance as the main screen leaves it.
        RuntimeEnvironment.getApplication().getSharedPreferences("User", 0).edit().putString("coins", "100").commit()
    }

    /** The games list as the tiles menu opens it; returns the card of the named game. */
    private fun open(): GamesActivity {
        // Built without an intent; the wait for all three names means card lookups below can find
        // them.
        val games = Robolectric.buildActivity(GamesActivity::class.java).setup().get()
        assertTrue(Screen.waitUntil { Screen.texts(games).containsAll(listOf("2048", "quiz", "tarot")) })
        return games
    }

    private fun card(games: GamesActivity, name: String): View {
        val list = games.recyclerView
        // Searches only children the RecyclerView has laid out; first throws if no card shows the
        // name.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { Screen.texts(it).contains(name) }
    }

    @Test
    fun buyingAPaidGameSpendsItsPriceAndOpensIt() {
        val games = open()
        card(games, "quiz").findViewById<View>(R.id.play_button).performClick()
        // Play on a paid game opens the offer as a bottom sheet, and its action buys the game.
        val offer = ShadowDialog.getLatestDialog() as BottomSheetDialog
        offer.findViewById<View>(R.id.game_offer_action)!!.performClick()
        var next: Intent? = null
        assertTrue(Screen.waitUntil { next = shadowOf(games).nextStartedActivity; next != null })
        // The purchase ends in GamesWeb, which is given the game's address as the link extra.
        assertEquals(GamesWeb::class.java.name, next!!.component!!.className)
        assertTrue(next!!.getStringExtra("link")!!.endsWith("games/quiz"))
        assertEquals(games.getString(R.string.game_list1), ShadowToast.getTextOfLatestToast())
        // quiz costs 25: the server balance and the stored one both go from 100 to 75.
        assertTrue(ChatAccounts.get("api/profile_coins", a.token).contains("\"75\""))
        assertEquals("75", games.getSharedPreferences("User", 0).getString("coins", null))

        val web = Robolectric.buildActivity(GamesWeb::class.java, next).setup().get()
        // GamesWeb loads that same link into its WebView.
        assertEquals(next!!.getStringExtra("link"), shadowOf(web.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun detailsShowTheGamesScoreboardAndPlayIt() {
        val games = open()
        card(games, "2048").findViewById<View>(R.id.details_button).performClick()
        val next = shadowOf(games).nextStartedActivity
        assertEquals(HomeGameActivity::class.java.name, next.component!!.className)
        val details = Robolectric.buildActivity(HomeGameActivity::class.java, next).setup().get()
        // The scoreboard comes from the server, so the wait ends once a player's name and score
        // both show.
        assertTrue(Screen.waitUntil { Screen.texts(details).let { t -> t.contains("Lucas Moreau") && t.contains("8804") } })
        // ll_action opens the same offer sheet, whose action starts GamesWeb on the 2048 page.
        details.findViewById<View>(R.id.ll_action).performClick()
        (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<View>(R.id.game_offer_action)!!.performClick()
        val play = shadowOf(details).nextStartedActivity
        assertEquals(GamesWeb::class.java.name, play.component!!.className)
        assertTrue(play.getStringExtra("link")!!.endsWith("games/2048"))
    }

    @Test
    fun withTooFewCoinsAGameIsNotBoughtAndBuyingCoinsOpens() {
        // 20 coins is below quiz's price of 25.
        RuntimeEnvironment.getApplication().getSharedPreferences("User", 0).edit().putString("coins", "20").commit()
        val games = open()
        card(games, "quiz").findViewById<View>(R.id.play_button).performClick()
        (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<View>(R.id.game_offer_action)!!.performClick()
        // The app refuses before buying: it shows the buy_coins toast and starts the coin shop,
        // and the server still lists quiz's access as paid.
        assertEquals(games.getString(R.string.buy_coins), ShadowToast.getTextOfLatestToast())
        assertEquals("com.evvirio.vikiroom.buy.VikiCoins", shadowOf(games).nextStartedActivity.component!!.className)
        assertTrue(ChatAccounts.get("api/getGameName", a.token).contains("\"access\":\"paid\""))
    }

    @Test
    fun theHelpGuideShowsOnTheFirstVisitOnlyAndEachVisitIsCounted() {
        // A fresh install's database, not the one an earlier test left open.
        AppDatabase.instance?.close()
        AppDatabase.instance = null
        val app = RuntimeEnvironment.getApplication()
        open()
        assertTrue(Screen.waitUntil { shadowOf(app).latestPopupWindow?.isShowing == true })
        val guide = shadowOf(app).latestPopupWindow
        // The guide is a PopupWindow whose content is a single TextView holding displayGuideline.
        assertEquals(app.getString(R.string.displayGuideline), (guide.contentView as TextView).text.toString())
        guide.dismiss()
        open()
        // Each poll reads the DAO on this separate thread and blocks with get().
        val io = Executors.newSingleThreadExecutor()
        val database = AppDatabase.getInstance(app)
        // Each opening of the games list adds one to type 4's count, so two visits give 2.
        assertTrue(Screen.waitUntil { io.submit<Long?> { database.eventsClickDao().getByType(4L)?.value }.get() == 2L })
        io.shutdown()
        // Over 1.5 s no popup other than the dismissed guide may appear, so waitUntil must time
        // out and return false.
        assertTrue(!Screen.waitUntil(1500) { shadowOf(app).latestPopupWindow !== guide })
    }
}
