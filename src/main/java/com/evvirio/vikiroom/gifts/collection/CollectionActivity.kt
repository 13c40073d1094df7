/*
 * Shows a tabbed gift collection in the stored app language, with a back button and a sheet button
 * over a ViewPager2 linked to a TabLayout. onCreate builds the pager from FeaturePagerAdapter and
 * attaches a TabLayoutMediator configured by CollectionTabConfigurator. The tab listener is
 * registered before that attach, so it also sees the mediator's first selection. Selecting tab 0
 * smooth-scrolls the first fragment's gifts list back to the top. The boolean extra "services"
 * opens the activity on the second tab instead.
 */
package com.evvirio.vikiroom.gifts.collection

import localization.ConfigContextFactory
import localization.LocaleParser

import sheet.GiftSheetClickListener
import app.facephoto.applyInsetsListener
import app.facephoto.enableEdgeToEdge
import app.gifts.FeaturePagerAdapter
import app.ui.UserPrefs as PrefsStore
import app.ui.listeners.DialogClickListener2 as BackPressClickListener

import tabs.CollectionTabConfigurator

import effects.ViewEffects

import app.lang.ExceptionFormatter

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import com.evvirio.vikiroom.R

class CollectionActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Returns the activity itself, so code inside the anonymous tab listener can reach it where
     * `this` would mean the listener.
     */
    val activity get() = this
    lateinit var tabLayout: TabLayout
    lateinit var viewPager2: ViewPager2

    /**
     * Runs before onCreate: the stored language tag is parsed into a locale and passed twice to
     * the factory, and every resource this activity loads then resolves through the wrapped
     * context.
     */
    override fun attachBaseContext(newBase: Context) {
        val cTag = PrefsStore.getLanguage(newBase)
        val locale = LocaleParser.parse(cTag)
        super.attachBaseContext(
            ContextWrapper(
                ConfigContextFactory.create(newBase, locale, locale, "createConfigurationContext(...)")
            )
        )
    }

    override fun finish() {
        super.finish()
        // Pairs with the attach in onCreate, so the activity is released from ViewEffects whenever
        // it finishes.
        ViewEffects.activityEffects.detach(this)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the window is edge-to-edge before any content view
        // exists.
        enableEdgeToEdge(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection)
        ViewEffects.activityEffects.attach(this)

        val rl = findViewById<RelativeLayout>(R.id.rl)
        rl.applyInsetsListener()
        findViewById<ImageButton>(R.id.ib_back).apply {
            setOnClickListener(BackPressClickListener(onBackPressedDispatcher, 2))
            ViewEffects.clickEffects.bind(this)
        }

        // Defaults to false when the extra is absent, leaving the pager on tab 0.
        val services = intent.getBooleanExtra("services", false)

        val sheetButton = findViewById<ImageButton>(R.id.gift_fragment_sheet)
        sheetButton.apply {
            visibility = View.VISIBLE
            setOnClickListener(GiftSheetClickListener(activity, 1))
            ViewEffects.clickEffects.bind(this)
        }

        viewPager2 = findViewById(R.id.view_pager_2)
        tabLayout = findViewById(R.id.tab_layout_container)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab?.position == 0) {
                    // This scroller snaps its target to the start of the list, so target 0 ends
                    // with item 0 at the top edge.
                    val smoothScroller = ScrollToTopScroller(activity)
                    // The mediator selects tab 0 while attaching, before the pager has added a
                    // page: with no page yet there is nothing to scroll.
                    val fragment0 = supportFragmentManager.fragments.firstOrNull() ?: return
                    // The first fragment the manager lists is taken as page 0; if its view or the
                    // giftsRecycler is missing, the null-checked calls make the scroll a no-op.
                    val recyclerView = fragment0.view?.findViewById<RecyclerView>(R.id.giftsRecycler)
                    smoothScroller.targetPosition = 0
                    recyclerView?.layoutManager?.startSmoothScroll(smoothScroller)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // If building the adapter throws IllegalStateException, the error is only logged and
        // onCreate carries on.
        try {
            viewPager2.adapter = FeaturePagerAdapter(activity.supportFragmentManager, lifecycle)
        } catch (e: IllegalStateException) {
            Log.e("TagLog-CollectionActivity", "onViewCreated: " + ExceptionFormatter.format(e))
        }

        TabLayoutMediator(
            tabLayout,
            viewPager2,
            CollectionTabConfigurator(activity)
        ).attach()

        // Runs after attach, when the mediator has already created one tab per adapter page, so
        // index 1 names the second page.
        if (services) {
            tabLayout.selectTab(tabLayout.getTabAt(1), true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
