/*
 * Starts EditProfile through the fragment with a bare intent, so the editor learns nothing about
 * which photo was tapped.
 */
package app.gift.sheet

import android.content.Intent
import android.view.View
import app.ui.listeners.ProfileFragment
import com.evvirio.vikiroom.profile.EditProfile

/** The profile tab's photo: opens the profile editor, where the photos are changed. */
class PersonImageClickListener(private val fragment: ProfileFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.startActivity(Intent(fragment.requireContext(), EditProfile::class.java))
    }
}
