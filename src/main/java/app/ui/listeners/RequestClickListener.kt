/*
 * Dialog click handler that sends the photo update request for the given user with the profile's
 * ids and a bearer token. The reply goes to DeletePhotoCallback, together with the status icon and
 * text.
 */
package app.ui.listeners

import android.content.DialogInterface
import android.widget.ImageView
import android.widget.TextView
import app.api2.MainApi
import app.ui.UserPrefs
import com.evvirio.vikiroom.profile.EditProfile

class RequestClickListener(
    private val activity: EditProfile,
    private val userId: Int,
    private val statusText: TextView,
    private val statusIcon: ImageView
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // enqueue runs the call asynchronously, so onClick returns at once.
        MainApi.instance.updatePhotoOnS3(
            activity.ids,
            userId,
            true,
            "4.1.0",
            "application/json",
            "Bearer ${UserPrefs.getToken(activity)}"
        ).enqueue(
            DeletePhotoCallback(
                activity,
                activity,
                userId,
                statusIcon,
                statusText
            )
        )
    }
}
