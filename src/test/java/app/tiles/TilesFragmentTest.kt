/*
 * Robolectric tests of the tiles tab for a fresh account: its shortcuts, and the Magic ball and
 * Tarot services bought from the services sheet. open shows tab 1 and waits for the balance to be
 * stored locally. serviceRow opens the sheet and finds a service's row once the list has loaded.
 * coins reads the server balance as raw JSON, which tests search for a quoted number such as "85".
 */
package app.tiles

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.UserPrefs
import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.games.GamesWeb
import com.evvirio.vikiroom.messaging.ChatAccounts
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testutil.MainTab
import testutil.Screen

/** The tiles tab, its shortcuts and the paid services. */
@RunWith(RobolectricTestRunner::class)
class TilesFragmentTest {
    private lateinit var a: ChatAccounts.Account

    @Before
    fun setUp() {
        val n = System.nanoTime()
        // Each test logs in a new account, so no coins or passes carry over between tests.
        a = ChatAccounts.login("tiles.a$n@example.com", "Alice$n")
    }

    private fun open(): MainActivity {
        val main = MainTab.open(a, 1)
        // The "coins" preference in "User" appears once the balance loads, and waiting for it
        // keeps tests from acting too early.
        assertTrue(Screen.waitUntil { main.getSharedPreferences("User", 0).getString("coins", null) != null })
        return main
    }

    private fun coins() = ChatAccounts.get("api/profile_coins", a.token)

    /** The services tile's sheet, its rows loaded from the server; returns the row of the named service. */
    private fun serviceRow(main: MainActivity, name: String): View {
        // SListener is the services tile, and clicking it opens the bottom sheet with the list.
        main.tilesFragment.requireView().findViewById<View>(R.id.SListener).performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val list = sheet.findViewById<RecyclerView>(R.id.services_list)!!
        var row: View? = null
        assertTrue(Screen.waitUntil {
            row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { Screen.texts(it).contains(name) }
            row != null
        })
        // Returns the clickable card inside the row, not the row itself.
        return row!!.findViewById(R.id.card_collection_item)
    }

    @Test
    fun eachShortcutOpensItsScreen() {
        val main = open()
        val tiles = main.tilesFragment.requireView()
        // Robolectric's nextStartedActivity removes the intent it returns, so each call reads only
        // the activity its own click started.
        fun opens(id: Int): String {
            tiles.findViewById<View>(id).performClick()
            return shadowOf(main).nextStartedActivity.component!!.className
        }
        assertEquals("com.evvirio.vikiroom.profile.EditProfile", opens(R.id.cardProfileBox))
        assertEquals("com.evvirio.vikiroom.games.GamesActivity", opens(R.id.id_menu))
        assertEquals("com.evvirio.vikiroom.buy.VikiCoins", opens(R.id.getVCcode))
        assertEquals("com.evvirio.vikiroom.gifts.collection.CollectionActivity", opens(R.id.c_cardview))
        // The link tile shows a dialog instead of starting an activity.
        tiles.findViewById<View>(R.id.id_link).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theMagicBallIsPaidOnTheServerAndAnswers() {
        val main = open()
        serviceRow(main, "Magic ball").performClick()
        val offer = ShadowDialog.getLatestDialog() as BottomSheetDialog
        // Tapping the price pays, and the bonus view turns visible once the payment is done.
        offer.findViewById<View>(R.id.timed_offer_price)!!.performClick()
        val ball = offer.findViewById<View>(R.id.timed_offer_anim)!!
        assertTrue(Screen.waitUntil { offer.findViewById<View>(R.id.timed_offer_bonus)!!.visibility == View.VISIBLE })
        // The Magic ball left a server balance of 90.
        assertTrue(coins().contains("\"90\""))
        // After five taps the ball hides itself.
        repeat(5) { ball.performClick() }
        assertEquals(View.GONE, ball.visibility)
    }

    @Test
    fun aTarotQuestionIsPaidAndOpensTheReading() {
        val main = open()
        serviceRow(main, "Tarot reading").performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val action = sheet.findViewById<View>(R.id.tarot_action)!!
        // The action turns visible only after the sheet has loaded.
        assertTrue(Screen.waitUntil { action.visibility == View.VISIBLE })
        sheet.findViewById<TextInputEditText>(R.id.tarot_question)!!.setText("Will we meet?")
        action.performClick()
        var next: android.content.Intent? = null
        assertTrue(Screen.waitUntil { next = shadowOf(main).nextStartedActivity; next != null })
        assertEquals(GamesWeb::class.java.name, next!!.component!!.className)
        // The reading opens in GamesWeb at a games/tarot link, and the server balance is 85.
        assertTrue(next!!.getStringExtra("link")!!.contains("games/tarot"))
        assertTrue(coins().contains("\"85\""))
    }

    @Test
    fun withTooFewCoinsTheMagicBallSendsToBuyCoins() {
        // Five uses of service 2 empty the balance, which reads 0 afterwards.
        repeat(5) { ChatAccounts.post("api/use_service", a.token, "service_id" to "2") }
        val main = open()
        serviceRow(main, "Magic ball").performClick()
        val offer = ShadowDialog.getLatestDialog() as BottomSheetDialog
        offer.findViewById<View>(R.id.timed_offer_price)!!.performClick()
        // The toast and the VikiCoins start are read right after the price tap without waiting, so
        // both happen on the click itself.
        assertEquals(main.getString(R.string.string_my_balance), ShadowToast.getTextOfLatestToast())
        assertEquals("com.evvirio.vikiroom.buy.VikiCoins", shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(coins().contains("\"0\""))
    }

    @Test
    fun aBoughtTarotPassIsUsedInsteadOfCoins() {
        // Buys one Tarot pass before the app opens, so the sheet offers the pass.
        ChatAccounts.post("api/check_buy_service", a.token, "service_id" to "1")
        val main = open()
        serviceRow(main, "Tarot reading").performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val action = sheet.findViewById<android.widget.TextView>(R.id.tarot_action)!!
        assertTrue(Screen.waitUntil { action.visibility == View.VISIBLE })
        assertEquals(main.getString(R.string.use_pass), action.text.toString())
        sheet.findViewById<TextInputEditText>(R.id.tarot_question)!!.setText("Will we meet?")
        // Read before the click so it can be compared after the pass is spent.
        val localCoins = UserPrefs.getCoins(main)
        action.performClick()
        assertTrue(Screen.waitUntil { shadowOf(main).nextStartedActivity != null })
        // The server balance is 85 here too.
        assertTrue(coins().contains("\"85\""))
        // A pass was spent, so the balance the app shows keeps its coins too.
        assertEquals(localCoins, UserPrefs.getCoins(main))
        // The pass count on the server fell to 0.
        assertTrue(ChatAccounts.get("api/get_service?service_id=1", a.token).contains("\"pass\":0"))
    }
}
