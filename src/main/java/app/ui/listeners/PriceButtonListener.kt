/*
 * Every click starts the premium activity through the profile fragment. requireContext throws
 * IllegalStateException once the fragment is detached.
 */
package app.ui.listeners

import android.content.Intent
import android.view.View
import com.evvirio.vikiroom.buy.premium.PremiumActivity

/** The profile tab's premium button: opens the premium packages. */
class PriceButtonListener(private val fragment: ProfileFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.startActivity(Intent(fragment.requireContext(), PremiumActivity::class.java))
    }
}
