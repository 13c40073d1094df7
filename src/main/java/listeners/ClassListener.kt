/*
 * Continue-button handler on the photo step that chooses which upload to run by reading a static
 * selection on RegisterAddPhoto before the stored photo.
 */
package listeners

import android.view.View
import app.ui.AlertToasts.ToastMaker
import app.ui.UserPrefs
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.login.RegisterAddPhoto

/**
 * Kind 0: RegisterAddPhoto's continue button. A chosen standard picture is sent first, an own
 * photo already uploaded just moves on, and with neither the user is asked for a photo.
 */
class ClassListener(private val activity: RegisterAddPhoto, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind != 0) return
        when {
            // selectedPhoto is static, so a standard pick wins even when an own photo is also
            // stored; true selects that upload path.
            RegisterAddPhoto.selectedPhoto != null -> activity.uploadPhoto(true)
            // An empty string in photo slot 1 counts as no own photo.
            UserPrefs.getPhoto(activity, 1).isNotEmpty() -> activity.uploadPhoto(false)
            else -> ToastMaker.showToastWithVibration(activity, R.string.alertPhoto)
        }
    }
}
