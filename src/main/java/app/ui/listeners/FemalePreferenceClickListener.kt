/*
 * Click handler with two roles chosen by kind. Kind 0 sets the preferred partner sex to "f" on the
 * EditProfile screen, marks the profile for saving and vibrates. Every other kind treats the
 * target as a StatusBannerHolder and shows a message about upgrading to premium to restrict
 * private photos.
 */
package app.ui.listeners

import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import app.injection.PreferenceWriter
import app.ui.SheetDialogs
import app.ui.StatusBannerHolder
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.GlobalChat
import com.evvirio.vikiroom.profile.EditProfile

class FemalePreferenceClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val self = target as EditProfile
                val preferSex = "f"

                // The male and both-sexes listeners write "m" and "m,f" under this same key, so
                // the choice tapped last is the one stored.
                PreferenceWriter.putString(self.prefSettings, "preferSex", preferSex)


                if (!GlobalChat.isNeedToSaveProfile) {

                    GlobalChat.isNeedToSaveProfile = true
                }


                val vibe = self.selfActivity.getSystemService(Vibrator::class.java)
                vibe?.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))
            }


            else -> {
                // The holder's context is used both to show the sheet and to resolve the message
                // string.
                val context = target as StatusBannerHolder

                SheetDialogs.showMessage(context.context, context.context.resources.getString(R.string.upgrade_premium_to_exclude_access_for_private_photos))

            }
        }
    }
}
