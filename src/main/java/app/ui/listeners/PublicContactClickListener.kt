/*
 * Opens the recipient picker to share the Public profile in chat, with a "name, age" title. It
 * passes the in-memory avatar if present, otherwise the photo URL; with neither, it shows a
 * failure toast with vibration.
 */
package app.ui.listeners

import android.view.View
import app.ui.AlertToasts
import app.ui.SheetDialogs
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.profile.Public

class PublicContactClickListener(private val owner: Public) : View.OnClickListener {
    override fun onClick(v: View) {
        val context = owner.activity
        // The avatar wins: when it exists, the URL argument is passed empty even if a photoUrl is
        // set. Both sharing branches need userId to be non-null, since !! throws otherwise.
        if (owner.avatar != null) {
            val self = owner.userId!!
            val audioTitle = "${owner.name}, ${owner.age}"

            val bytes = owner.avatar

            SheetDialogs.showSelectRecipients(owner, bytes, self, "", audioTitle)

        } else if (owner.photoUrl != null) {

            SheetDialogs.showSelectRecipients(owner, null, owner.userId!!, owner.photoUrl!!, "${owner.name}, ${owner.age}")

        } else AlertToasts.ToastMaker.showToastWithVibration(context, R.string.invite_to_chat_failed_profile_empty)
    }
}
