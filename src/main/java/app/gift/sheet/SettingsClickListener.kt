/*
 * Starts SettingsActivity with a plain explicit intent through the fragment; the fragment must be
 * attached, or requireContext throws.
 */
package app.gift.sheet

import android.content.Intent
import android.view.View
import app.ui.listeners.ProfileFragment
import com.evvirio.vikiroom.settings.SettingsActivity

/** The profile tab's settings icon: opens the settings screen. */
class SettingsClickListener(private val fragment: ProfileFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.startActivity(Intent(fragment.requireContext(), SettingsActivity::class.java))
    }
}
