/*
 * A long press on the second photo opens the remove dialog for slot 2 and consumes the press.
 */
package app.ui.listeners

import android.view.View
import com.evvirio.vikiroom.profile.EditProfile

class TwoPhotoLongClickListener(val profile: EditProfile) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        profile.showRemovePhotoDialog(profile.imageTwoPhoto, profile.textTwo, "twoPhoto", 2)
        return true
    }
}
