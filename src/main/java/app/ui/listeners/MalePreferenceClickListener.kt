/*
 * Mirror of the female preference listener. Kind 0 stores "m" as the preferred sex on EditProfile,
 * flags the profile for saving and vibrates for 40 ms. Any other kind shows a StatusBannerHolder
 * message about upgrading to premium to change gender preferences.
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

class MalePreferenceClickListener constructor(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {

                val self = target as EditProfile
                val preferSex = "m"

                // This key is shared with the female and both-sexes listeners, so whichever writes
                // last decides the stored value.
                PreferenceWriter.putString(self.prefSettings, "preferSex", preferSex)


                if (!GlobalChat.isNeedToSaveProfile) {

                    GlobalChat.isNeedToSaveProfile = true
                }


                val vibe = self.selfActivity.getSystemService(Vibrator::class.java)
                vibe?.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))
            }


            else -> {
                // A target that is not a StatusBannerHolder throws ClassCastException on this
                // path.
                val context = target as StatusBannerHolder

                SheetDialogs.showMessage(context.context, context.context.resources.getString(R.string.upgrade_premium_to_change_gender_preferences))

            }
        }
    }
}
