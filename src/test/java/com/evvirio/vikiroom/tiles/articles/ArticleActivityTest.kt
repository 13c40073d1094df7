package com.evvirio.vikiroom.tiles.articles

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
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

/** J27: articles by category, paged, and shared. */
@RunWith(RobolectricTestRunner::class)
class ArticleActivityTest {
    private lateinit var a: ChatAccounts.Account

    @Before
    fun setUp() {
        val n = System.nanoTime()
        a = ChatAccounts.login("articles.a$n@example.com", "Alice$n")
    }

    /** The articles as the main menu's card opens them from the tiles tab's footer. */
    private fun openFromMainMenu(): ArticleActivity {
        val main = MainTab.open(a, 1)
        main.tilesFragment.requireView().findViewById<View>(R.id.footer_id).performClick()
        (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<View>(R.id.menu_articles_index)!!.performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(ArticleActivity::class.java.name, next.component!!.className)
        val articles = Robolectric.buildActivity(ArticleActivity::class.java, next).setup().get()
        assertTrue(Screen.waitUntil { Screen.texts(articles).contains("Five ideas for a first date") })
        return articles
    }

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
        assertEquals(3, articles.items.size)
        page(articles, 2)
        assertTrue(Screen.waitUntil { articles.items.size == 6 })
        val fourth = page(articles, 3)
        assertTrue(Screen.texts(fourth).contains("Staying safe on dates"))

        fourth.findViewById<View>(R.id.share).performClick()
        (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<View>(R.id.share_as_text)!!.performClick()
        val chooser = shadowOf(articles).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Meet in public places"))
    }
}
