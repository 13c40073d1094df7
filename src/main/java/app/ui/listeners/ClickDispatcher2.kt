package app.ui.listeners

import android.view.View
import app.ui.SheetDialogs
import com.evvirio.vikiroom.profile.Public

/**
 * The services button of a Public profile (kind 0): target must be that Public, or the cast throws
 * ClassCastException. R8 had merged MaterialDatePicker's own input-mode toggle into this class as
 * another kind; that library code is not the app's.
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
        }
    }
}
