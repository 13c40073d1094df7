/*
 * Robolectric tests for paged article lists: the articles screen opened from the main menu, and
 * the channels page of the messages tab. Both load three articles at first and the next three once
 * the third page is reached. The tests then share an article, as text through a chooser or as a
 * link copied to the clipboard. Pages are shown through ViewPager2, whose internal RecyclerView is
 * read to reach a page's view once it is bound.
 */
package com.evvirio.vikiroom.tiles.articles

import android.content.Intent
import android.view.View
import android.content.ClipboardManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.evvirio.vikiroom.messaging.channels.ArticlesFragment
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.ChatAccounts
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testutil.MainTab
import testutil.Screen

/** Articles by category, paged, and shared. */
@RunWith(RobolectricTestRunner::class)
class ArticleActivityTest {
    private lateinit var a: ChatAccounts.Account

    @Before
    fun setUp() {
        val n = System.nanoTime()
        // No sign-in happens here, because MainTab.open signs the account in when a test opens the
        // main screen.
        a = ChatAccounts.login("articles.a$n@example.com", "Alice$n")
    }

    /** The articles as the main menu's card opens them from the tiles tab's footer. */
    private fun openFromMainMenu(): ArticleActivity {
        // Tab 1 is the tiles tab, and its footer opens the bottom-sheet menu that holds the
        // articles entry.
        val main = MainTab.open(a, 1)
        main.tilesFragment.requireView().findViewById<View>(R.id.footer_id).performClick()
        (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<View>(R.id.menu_articles_index)!!.performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(ArticleActivity::class.java.name, next.component!!.className)
        val articles = Robolectric.buildActivity(ArticleActivity::class.java, next).setup().get()
        // Waiting for a known title means the first page of articles has loaded before the test
        // goes on.
        assertTrue(Screen.waitUntil { Screen.texts(articles).contains("Five ideas for a first date") })
        return articles
    }

    /**
     * Moves to a page without animation and waits until that page's view is bound. A ViewPager2
     * keeps its pages in a RecyclerView, which is its first child.
     */
    private fun page(articles: ArticleActivity, index: Int): View {
        articles.viewPager2.setCurrentItem(index, false)
        val list = articles.viewPager2.getChildAt(0) as RecyclerView
        var v: View? = null
        assertTrue(Screen.waitUntil { v = list.findViewHolderForAdapterPosition(index)?.itemView; v != null })
        return v!!
    }

    @Test
    fun articlesLoadPageByPageAndOneIsSharedAsText() {
        val articles = openFromMainMenu()
        // The first load brings 3 articles.
        assertEquals(3, articles.items.size)
        page(articles, 2)
        // Reaching index 2, the last loaded page, makes the activity fetch the next 3, so the
        // count becomes 6.
        assertTrue(Screen.waitUntil { articles.items.size == 6 })
        val fourth = page(articles, 3)
        // Index 3 is the first article of the second load.
        assertTrue(Screen.texts(fourth).contains("Staying safe on dates"))

        fourth.findViewById<View>(R.id.share).performClick()
        (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<View>(R.id.share_as_text)!!.performClick()
        val chooser = shadowOf(articles).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent, whose text includes the article's body.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Meet in public places"))
    }

    @Test
    fun theChannelsPageOfTheMessagesTabPagesAllButAstrologyAndCopiesALink() {
        com.evvirio.vikiroom.messaging.GlobalChat.articlesPromoteCounter = 0 // as a fresh start leaves it: no promo card among six
        // Tab 3 opens the messages tab, whose inner pager holds the channels page at position 1.
        val main = MainTab.open(a, 3)
        val tabs = main.chatTabs.requireView().findViewById<ViewPager2>(R.id.chatViewPager)
        tabs.setCurrentItem(1, false)
        var channels: ArticlesFragment? = null
        // ViewPager2's FragmentStateAdapter tags each fragment "f" plus its item id, so "f1" is
        // the fragment at position 1.
        assertTrue(Screen.waitUntil { channels = main.chatTabs.childFragmentManager.findFragmentByTag("f1") as ArticlesFragment?; channels?.view != null })
        val pager = channels!!.requireView().findViewById<ViewPager2>(R.id.viewPager2)
        assertTrue(Screen.waitUntil { pager.adapter?.itemCount == 3 && pager.isShown })
        val list = pager.getChildAt(0) as RecyclerView
        pager.setCurrentItem(2, false)
        // Moving to the third page loads the second batch, so the count goes from 3 to 6.
        assertTrue(Screen.waitUntil { pager.adapter?.itemCount == 6 })
        pager.setCurrentItem(5, false)
        var last: View? = null
        assertTrue(Screen.waitUntil { last = list.findViewHolderForAdapterPosition(5)?.itemView; last != null })
        assertTrue(Screen.texts(last!!).contains("Writing an about text"))
        // A one-second pause with a condition that never holds. It gives any further page load
        // time to start, so the check below shows the list stops at 6.
        Screen.waitUntil(1000) { false }
        assertEquals(6, pager.adapter!!.itemCount)

        last!!.findViewById<View>(R.id.share).performClick()
        (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<View>(R.id.link)!!.performClick()
        // The link option puts the link on the clipboard. The check below expects it to end in "6"
        // and passes the clip as the failure message.
        val clip = main.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
        assertTrue(clip, clip.endsWith("6"))
    }
}
