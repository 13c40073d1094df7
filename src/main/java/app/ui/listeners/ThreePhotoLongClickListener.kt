/*
 * A long press on the third photo opens the remove dialog for slot 3 and returns true, consuming
 * the press.
 */
package app.ui.listeners

import android.view.View
import com.evvirio.vikiroom.profile.EditProfile

class ThreePhotoLongClickListener(val profile: EditProfile) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        profile.showRemovePhotoDialog(profile.imageThreePhoto, profile.textThree, "threePhoto", 3)
        return true
    }
}
