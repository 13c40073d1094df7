package app.ui.listeners

import android.view.View
import app.ui.SheetDialogs
import com.google.android.material.datepicker.q_2
import com.evvirio.vikiroom.profile.Public

/**
 * One listener class serves several targets; kind picks the branch and target must be the matching
 * type, or the cast throws ClassCastException.
 */
class ClickDispatcher2(
    val target: Any,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val prof = target as Public
                // A profile with no id or name ignores the click, but a null photoUrl throws.
                val id = prof.userId ?: return
                val name = prof.name ?: return
                val photoUrl = prof.photoUrl!!
                SheetDialogs.showProfileDetails(prof.activity, prof.avatar, id, name, photoUrl)
            }
            else -> {
                val picker = target as q_2<*>
                // The positive button is enabled only when the current selection is valid, checked
                // before the mode flips.
                picker.p0.isEnabled = picker.h().q()
                picker.n0.toggle()
                // switches between the two input modes
                picker.c0 = if (picker.c0 == 1) 0 else 1
                picker.l(picker.n0)
                picker.k()
            }
        }
    }
}
