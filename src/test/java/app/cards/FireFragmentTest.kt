/*
 * Robolectric tests of the swipe cards on the fire tab. Each test gets its own FireTab, since
 * JUnit makes a new instance per test; it creates the user and the 65-year-old profiles the cards
 * show, and tearDown deletes those profiles. Tests act on the top card by drag, button or tap,
 * then check both CardStore and the server. When get_rec no longer lists a card's id, the server
 * has seen the swipe.
 */
package app.cards

import android.view.View
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.ChatAccounts
import com.evvirio.vikiroom.profile.Public
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testutil.Screen

/** The fire tab's cards, the tab MainActivity shows first. */
@RunWith(RobolectricTestRunner::class)
class FireFragmentTest {
    private val tab = FireTab()
    private val me = tab.me

    @After
    fun tearDown() = tab.close()

    @Test
    fun aRightSwipeLikesTheTopCardAndTheNextOneShows() {
        val profiles = listOf(tab.profile("Rose"), tab.profile("Iris"), tab.profile("Lily"))
        val main = tab.open(3)
        val top = tab.top(profiles)
        // The card title reads name, comma, age, and FireTab makes every profile 65.
        assertEquals("${top.name}, 65", tab.topName(main))
        // Signed up minutes ago: the card says so.
        assertTrue(Screen.texts(main.fireFragment.swipeView.selectedView!!).contains(main.getString(R.string.card_new)))
        // A drag across the card's full width to the right counts as a like.
        tab.drag(main, main.fireFragment.swipeView.width.toFloat())
        // One of the three cards is gone and the next one is on top before the title is read.
        assertTrue(Screen.waitUntil { CardStore.cards.size == 2 && main.fireFragment.swipeView.selectedView != null })
        assertEquals("${CardStore.cards[0].city}, 65", tab.topName(main))
        // The like reached the server: liking back makes a match.
        assertTrue(Screen.waitUntil { !ChatAccounts.get("api/get_rec", me.token).contains("\"${top.id}\"") })
        assertEquals("yes", tab.likes(top, me).get("match").asString)
    }

    @Test
    fun theNopeButtonDislikesTheTopCard() {
        val profiles = listOf(tab.profile("Rose"), tab.profile("Iris"), tab.profile("Lily"))
        val main = tab.open(3)
        val top = tab.top(profiles)
        main.fireFragment.swipeView.selectedView!!.findViewById<View>(R.id.btn_Dislike).performClick()
        assertTrue(Screen.waitUntil { CardStore.cards.size == 2 && main.fireFragment.swipeView.selectedView != null })
        assertTrue(Screen.waitUntil { !ChatAccounts.get("api/get_rec", me.token).contains("\"${top.id}\"") })
        // Top liking back gives no match, because my answer was a dislike.
        assertEquals("no", tab.likes(top, me).get("match").asString)
    }

    @Test
    fun likingSomeoneWhoLikedMeShowsTheMatchAndItsFirstMessage() {
        val profiles = listOf(tab.profile("Rose"), tab.profile("Iris"), tab.profile("Lily"))
        // All three like me first, so whichever card is on top is a mutual like.
        profiles.forEach { tab.likes(it, me) }
        val main = tab.open(3)
        val top = tab.top(profiles)
        main.fireFragment.swipeView.selectedView!!.findViewById<View>(R.id.btn_Like).performClick()
        assertTrue(Screen.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(Screen.texts(sheet.window!!.decorView).containsAll(listOf(main.getString(R.string.match_title), "${top.name}, 65")))
        sheet.findViewById<android.widget.EditText>(R.id.matchMessage).setText("Hello ${top.name}")
        sheet.findViewById<View>(R.id.matchSend).performClick()
        // Sending closes the match sheet at once, while the message reaches the server later, so
        // only the server side is waited for.
        assertFalse(sheet.isShowing)
        assertTrue(Screen.waitUntil { ChatAccounts.get("api/dialogs?profile_id=${top.id}", top.token).contains("Hello ${top.name}") })
    }

    @Test
    fun atTheDailyLimitTheLimitSheetSellsMoreCards() {
        // Thirty dislikes of throwaway accounts, made fresh for this user, use up the day's swipes
        // before the app opens.
        repeat(30) { ChatAccounts.post("api/dislike?target_id=" + ChatAccounts.login("seen$it.${me.id}@example.com", "Seen$it").id, me.token) }
        val rose = tab.profile("Rose")
        // Zero means open does not wait for cards, since the limit sheet comes instead.
        val main = tab.open(0)
        assertTrue(Screen.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(Screen.waitUntil { Screen.texts(sheet.window!!.decorView).contains(main.getString(R.string.swipe_limit_default)) })
        assertTrue(CardStore.cards.isEmpty())
        assertTrue(Screen.texts(main).contains(main.getString(R.string.fire_empty)))
        // More cards, bought on the sheet, let the cards come back.
        sheet.findViewById<View>(R.id.limitAction).performClick()
        assertTrue(Screen.waitUntil { !ChatAccounts.get("api/get_rec", me.token).contains("limit") })
        // Buying more cards on the sheet leaves a balance of 90.
        assertEquals("90", tab.coins(me))
        // Reload asks for cards again, and Rose, made before the limit was lifted, is now the only
        // card.
        main.findViewById<View>(R.id.btnReload).performClick()
        assertTrue(Screen.waitUntil { CardStore.cards.size == 1 && main.fireFragment.swipeView.selectedView != null })
        assertEquals("${rose.name}, 65", tab.topName(main))
    }

    @Test
    fun tappingTheTopCardOpensThatProfile() {
        val profiles = listOf(tab.profile("Rose"), tab.profile("Iris"), tab.profile("Lily"))
        val main = tab.open(3)
        val top = tab.top(profiles)
        // A drag of zero is a tap, which opens the profile rather than liking it.
        tab.drag(main, 0f)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(Public::class.java.name, next.component!!.className)
        assertEquals(top.id, next.getStringExtra("userId"))
    }

    @Test
    fun whenTheCardsRunOutTheEmptyStateShowsAndLooksAgain() {
        tab.profile("Rose")
        val main = tab.open(1)
        // With the only card gone, the empty state shows and the loading animation is hidden.
        main.fireFragment.swipeView.selectedView!!.findViewById<View>(R.id.btn_Dislike).performClick()
        assertTrue(Screen.waitUntil { Screen.texts(main).contains(main.getString(R.string.fire_empty)) })
        assertFalse(main.fireFragment.lottieLoading.isShown)
        // Iris is created only after the deck ran out, so she can appear only through reload.
        val iris = tab.profile("Iris")
        main.findViewById<View>(R.id.btnReload).performClick()
        assertTrue(Screen.waitUntil { CardStore.cards.size == 1 && main.fireFragment.swipeView.selectedView != null })
        assertEquals("${iris.name}, 65", tab.topName(main))
        assertFalse(Screen.texts(main).contains(main.getString(R.string.fire_empty)))
    }
}
