/*
 * Starts VikiCoins from the fragment with a bare explicit intent; requireContext throws
 * IllegalStateException if the fragment is not attached.
 */
package app.gift.sheet

import android.content.Intent
import android.view.View
import app.ui.listeners.ProfileFragment
import com.evvirio.vikiroom.buy.VikiCoins

/** The profile tab's coins card: opens the coin shop. */
class CoinsCardClickListener(private val fragment: ProfileFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.startActivity(Intent(fragment.requireContext(), VikiCoins::class.java))
    }
}
