/*
 * Click handler with three roles chosen by kind. Kind 0 stores "m,f" as the preferred sex on
 * EditProfile, flags the profile for saving and vibrates. Kind 1 forwards the MessActivity and the
 * clicked view to MessActivity.handleViewClick. Any other kind shows a StatusBannerHolder message
 * about the app lock setting.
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
import com.evvirio.vikiroom.messaging.MessActivity
import com.evvirio.vikiroom.profile.EditProfile

class ProfileSettingsClickListener constructor(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val self = target as EditProfile
                // Both letters go into one comma-separated string, unlike the single-letter values
                // of the male and female listeners.
                val preferSex = "m,f"

                PreferenceWriter.putString(self.prefSettings, "preferSex", preferSex)


                if (!GlobalChat.isNeedToSaveProfile) {

                    GlobalChat.isNeedToSaveProfile = true
                }


                val vibe = self.selfActivity.getSystemService(Vibrator::class.java)
                vibe?.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))
            }

            1 -> {

                // The activity is passed explicitly because handleViewClick is reached through the
                // MessActivity class, not through an instance.
                MessActivity.handleViewClick(target as MessActivity, v)

            }

            else -> {
                val context = target as StatusBannerHolder

                SheetDialogs.showMessage(context.context, context.context.resources.getString(R.string.de_enable_lock_app_to_turn_on))

            }
        }
    }
}
