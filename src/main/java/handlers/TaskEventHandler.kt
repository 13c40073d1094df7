/*
 * Handles a failed location task in the profile editor by first showing a vibrating toast on the
 * editor's activity and then switching the editor's auto location off.
 */
package handlers

import app.ui.AlertToasts
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.profile.EditProfile
import com.google.android.gms.tasks.OnFailureListener

/** A failed location request in the profile editor: the error toast, then auto location off. */
class TaskEventHandler(private val profile: EditProfile) : OnFailureListener {
    override fun onFailure(e: Exception) {
        AlertToasts.ToastMaker.showToastWithVibration(profile.selfActivity, R.string.UnknownLocation)
        profile.setAutoLocation(false, true)
    }
}
