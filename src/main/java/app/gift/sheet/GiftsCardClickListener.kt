/*
 * Starts CollectionActivity with an explicit intent built from the fragment's context;
 * requireContext throws IllegalStateException when the fragment is detached.
 */
package app.gift.sheet

import android.content.Intent
import android.view.View
import app.ui.listeners.ProfileFragment
import com.evvirio.vikiroom.gifts.collection.CollectionActivity

/** The profile tab's gifts card: opens my collection of received gifts. */
class GiftsCardClickListener(private val fragment: ProfileFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.startActivity(Intent(fragment.requireContext(), CollectionActivity::class.java))
    }
}
