/*
 * Handles a click in one of three ways chosen by mode, casting context as that branch needs. The
 * branches are a vibrating toast on RegisterAgeEnd, the hide-select-photos switch on EditProfile,
 * and the primary articles action. A context of the wrong type for mode 0 or 1 throws
 * ClassCastException.
 */
package app.listeners

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.login.RegisterAgeEnd
import com.evvirio.vikiroom.messaging.channels.ArticlesPromoteHelper
import com.evvirio.vikiroom.profile.EditProfile
import app.injection.PreferenceWriter as PrefsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ui.AlertToasts
import app.ui.UserPrefs as PrefsStore
import app.ui.SheetDialogs

class ClickDispatchListener(private val context: Context, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val applicationContext = (context as RegisterAgeEnd).applicationContext
                AlertToasts.ToastMaker.showToastWithVibration(applicationContext, R.string.profile_no_link_here)
            }
            1 -> {
                val activity = context as EditProfile
                // Premium is checked only while the switch is on. A non-premium user who turns it
                // on has it reverted and sees the promo. Turning it off, or any premium user,
                // falls through to the save path.
                if (activity.switchHideSelectPhotos.isChecked && PrefsStore.isPremium(activity.selfActivity) != "true") {
                    activity.switchHideSelectPhotos.setChecked(false)
                    SheetDialogs.showAnimatedPromo(activity.selfActivity)
                } else {
                    val vibrator = activity.selfActivity.getSystemService(Vibrator::class.java)
                    vibrator?.vibrate(VibrationEffect.createOneShot(40L, -1))
                    // Saves "0" under both keys on the IO dispatcher and then calls getChatConfig.
                    // Failures are printed and otherwise ignored.
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            PrefsHelper.putString(activity.prefHideDialog, "hideselectphotos", "0")
                            activity.prefSettings.edit().putString("selectphotos", "0").apply()
                            activity.getChatConfig("hideselectphotos")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            else -> ArticlesPromoteHelper.openPrimaryAction(context, v)
        }
    }
}
