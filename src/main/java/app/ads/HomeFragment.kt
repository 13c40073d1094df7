/*
 * Home screen fragment that, once its view exists, loads a banner ad with a retry listener,
 * applies insets to the root layout, logs a custom screen-view event with the stored profile id,
 * and links a ViewPager2 to a TabLayout. Selecting the first tab smooth-scrolls the first child
 * page's recyclerView back to its top through TabSmoothScroller. All lookups and listeners are set
 * in onViewCreated, so the lateinit fields can only be read after it runs.
 */
package app.ads

import com.google.android.gms.ads.AdRequest
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.ads.AdView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.evvirio.vikiroom.R
import app.ui.UserPrefs as PrefsStore
import app.settings.NavigationClickListener as NavClickListener
import app.facephoto.applyInsetsListener
import app.lang.stackTraceToString
import effects.ViewEffects

/**
* Main home screen with banner ads and pager; builds Firebase event context for analytics.
* */
class HomeFragment : Fragment() {

    @JvmField
    var delayMillis: Long = 1000

    /**
     * Assigned in onViewCreated; reading any of these earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var textTitle: MaterialTextView

    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_home, container, false)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewPager = requireView().findViewById(R.id.view_pager)
        tabLayout = requireView().findViewById(R.id.tab_layout)
        textTitle = requireView().findViewById(R.id.textTitle)

        val adView0 = requireView().findViewById<AdView>(R.id.adView)!!
        // The listener is set before loadAd so it sees the outcome of this request.
        adView0.adListener = AdRetryListener(this, adView0)
        val adRequest = AdRequest.Builder().build()
        adView0.loadAd(adRequest)
        val homeScreen = requireView().findViewById<RelativeLayout>(R.id.home_screen)!!
        homeScreen.applyInsetsListener()

        // Everything below runs only while a context is available; without one there is no
        // analytics event, pager adapter, title click or tab listener.
        context?.let { ctx ->

            val profileId = PrefsStore.getId(ctx)

            val bundle = Bundle().apply {
                putString("profile_id", profileId)
                putString("screen", "home_fragment")
            }
            FirebaseAnalytics.getInstance(ctx).logEvent("custom_screen_view", bundle)

            // Initialize the ViewPager
            try {
                // An IllegalStateException from building or setting the adapter is logged and
                // swallowed, leaving the pager without an adapter.
                val mainPagerAdapter = MainPagerAdapter(childFragmentManager, lifecycle)
                viewPager.adapter = mainPagerAdapter
             } catch (e: IllegalStateException) {
                Log.e("TagLog-HomeFragment", "onViewCreated: ${e.stackTraceToString()}")
            }
            // Attach the TabLayout to the ViewPager
            TabLayoutMediator(tabLayout, viewPager)
            { _, _ ->
            }.attach()

            textTitle.setOnClickListener(NavClickListener(ctx, 2))
            ViewEffects.TabNonScaleEffect.attachTo(textTitle)
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    val position = tab.position

                    // Only the first tab reacts; selecting another tab, or reselecting any tab,
                    // does nothing, since onTabReselected is empty.
                    if(position == 0) {
                        val smoothScroller = TabSmoothScroller(ctx)
                        // The first fragment the child manager holds is taken as the first page;
                        // if it has no view or no recyclerView, nothing scrolls.
                        val fragment = childFragmentManager.fragments[0] as Fragment
                        val view = fragment.view
                        val list = if (view != null) {
                            view.findViewById<RecyclerView>(R.id.recyclerView)
                        } else {
                            null
                        }


                        // Target 0 with SNAP_TO_START brings the first item to the list's top
                        // edge.
                        smoothScroller.targetPosition = 0

                        if (list != null) {
                            val layoutManager = list.layoutManager
                            layoutManager?.startSmoothScroll(smoothScroller)
                        }
                    }


                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })
        }
    }


}
