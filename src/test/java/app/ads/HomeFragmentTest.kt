/*
 * Robolectric tests of the home tab. Each test logs in two fresh accounts, sets up data on the
 * server through ChatAccounts, then opens the main screen on tab 0 and checks its view pager. page
 * fetches a pager page by index, and row finds a list row by text prefix, so a test can wait for
 * server data to show before it clicks.
 */
package app.ads

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.ChatAccounts
import com.evvirio.vikiroom.profile.Public
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testutil.MainTab
import testutil.Screen

/** The home tab, its rankings pages and "get in top". */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private lateinit var a: ChatAccounts.Account
    private lateinit var b: ChatAccounts.Account

    @Before
    fun setUp() {
        // Appending nanoTime makes the emails and names new on every run, so accounts from earlier
        // runs never match.
        val n = System.nanoTime()
        a = MainTab.complete(ChatAccounts.login("home.a$n@example.com", "Alice$n"))
        b = MainTab.complete(ChatAccounts.login("home.b$n@example.com", "Bob$n"))
    }

    private fun page(home: HomeFragment, index: Int): View {
        val pager = home.requireView().findViewById<ViewPager2>(R.id.view_pager)
        pager.setCurrentItem(index, false)
        var page: View? = null
        // ViewPager2's FragmentStateAdapter tags each page's fragment "f" plus its item id, which
        // here is the index. The view exists only once that page has been created, hence the wait.
        assertTrue(Screen.waitUntil { page = home.childFragmentManager.findFragmentByTag("f$index")?.view; page != null })
        return page!!
    }

    private fun row(page: View, text: String): View? {
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // Only rows attached to the RecyclerView are searched. A row matches when any of its texts
        // starts with text, so a name followed by more words in the same view still counts.
        for (i in 0 until list.childCount) if (Screen.texts(list.getChildAt(i)).any { it.startsWith(text) }) return list.getChildAt(i)
        return null
    }

    @Test
    fun rankingsShowTheServersGiftsLikesAndTopProfilesAndARowOpensTheProfile() {
        // Gives b something on each ranking: a gift from a, bought service 5, a scoreboard update
        // and a like from a.
        ChatAccounts.post("api/gift", a.token, "target" to b.id, "id_gift" to "1")
        ChatAccounts.post("api/check_buy_service", b.token, "service_id" to "5")
        ChatAccounts.post("api/scoreboard/update", b.token)
        ChatAccounts.post("api/match?initiator_id=${a.id}&target_id=${b.id}", a.token)

        val main = MainTab.open(a, 0)
        val home = main.homeFragment
        val gifts = page(home, 0)
        assertTrue(Screen.waitUntil { row(gifts, b.name) != null })

        val people = page(home, 2)
        assertTrue(Screen.waitUntil { row(people, b.name) != null })

        // Tops is opened last because its row is clicked and the activity it starts is read next.
        val tops = page(home, 1)
        assertTrue(Screen.waitUntil { row(tops, b.name) != null })
        row(tops, b.name)!!.performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(Public::class.java.name, next.component!!.className)
        assertEquals(b.id, next.getStringExtra("userId"))
    }

    @Test
    fun getInTopSheetShowsTheServersServiceAndBuyingPutsMeFirst() {
        val main = MainTab.open(a, 0)
        val tops = page(main.homeFragment, 1)
        val card = tops.findViewById<View>(R.id.cardGetTop)
        // The get-in-top card turns visible only after loading, so the test waits for it before
        // clicking.
        assertTrue(Screen.waitUntil { card.visibility == View.VISIBLE })
        card.performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(Screen.waitUntil { Screen.texts(sheet.window!!.decorView).contains("Get in top for 50 VC") })
        sheet.findViewById<View>(R.id.btn_go)!!.performClick()
        assertTrue(Screen.waitUntil { !sheet.isShowing })
        // The JSON array must start with a's id, which means a is now first among the top
        // profiles.
        assertTrue(ChatAccounts.get("api/top_profiles", a.token).contains("\"profileIds\":[${a.id},"))
        // The balance read back is 50 after paying the 50 VC price.
        assertTrue(ChatAccounts.get("api/profile_coins", a.token).contains("\"50\""))
    }

    @Test
    fun withTooFewCoinsGetInTopOpensBuyingCoins() {
        // A gift and five uses of service 2 bring the balance below the 50 VC price.
        ChatAccounts.post("api/gift", a.token, "target" to b.id, "id_gift" to "1")
        repeat(5) { ChatAccounts.post("api/use_service", a.token, "service_id" to "2") }
        val main = MainTab.open(a, 0)
        val tops = page(main.homeFragment, 1)
        val card = tops.findViewById<View>(R.id.cardGetTop)
        assertTrue(Screen.waitUntil { card.visibility == View.VISIBLE })
        card.performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val buy = sheet.findViewById<View>(R.id.btn_go)!!
        assertTrue(Screen.waitUntil { Screen.texts(sheet.window!!.decorView).contains("Get in top for 50 VC") })
        buy.performClick()
        var next: android.content.Intent? = null
        assertTrue(Screen.waitUntil { next = shadowOf(main).nextStartedActivity; next != null })
        assertEquals("com.evvirio.vikiroom.buy.VikiCoins", next!!.component!!.className)
        // After the failed buy, the sheet stays open and its button stays visible.
        assertTrue(sheet.isShowing && buy.visibility == View.VISIBLE)
        // a's id must not open the top profiles array.
        assertTrue(!ChatAccounts.get("api/top_profiles", a.token).contains("[${a.id},"))
    }
}
