/*
 * TabLayoutMediator calls this for each page to set that tab's title.
 */
package tabs

import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.gifts.collection.CollectionActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/** The collection's two tabs: received gifts, then bought services (FeaturePagerAdapter's order). */
class CollectionTabConfigurator(private val activity: CollectionActivity) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Position 0 gets the gifts title and every other position the services title, so any
        // third page would also read as services.
        tab.text = activity.getString(if (position == 0) R.string.collection_tab_gifts else R.string.collection_tab_services)
    }
}
