/*
 * Handles a click in one of four ways chosen by mode, casting target to the type that branch
 * needs. The branches are back navigation on RegisterAgeEnd, the premium-only hide-dialog switch
 * on EditProfile, opening an article's details, and dismissing a bottom sheet. A target of the
 * wrong type for its mode fails with ClassCastException when the click happens.
 */
package app.listeners

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.login.RegisterAgeEnd
import com.evvirio.vikiroom.messaging.channels.ArticlesAdapter
import com.evvirio.vikiroom.profile.EditProfile
import app.injection.PreferenceWriter as PrefsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ui.UserPrefs as PrefsStore
import app.ui.SheetDialogs

class ClickActionListener(private val target: Any, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> (target as RegisterAgeEnd).onBackPressedDispatcher.onBackPressed()
            1 -> {
                val activity = target as EditProfile
                val premium = PrefsStore.isPremium(activity.selfActivity)
                val context = activity.selfActivity
                // isPremium is compared with the string "true". Any other value counts as not
                // premium, so the switch is turned back off and the promo sheet is shown.
                if (premium == "true") {
                    // On the first such click, a checked switch is reverted with a message and
                    // isFirstRun is cleared, so the next click takes the save path.
                    if (activity.switchHideDialog.isChecked && activity.isFirstRun) {
                        activity.switchHideDialog.setChecked(false)
                        SheetDialogs.showMessageRes(context, R.string.toast_dialog_only_in_single)
                        activity.isFirstRun = false
                    } else {
                        val vibrator = context.getSystemService(Vibrator::class.java)
                        // Gives a 40 ms pulse; -1 is VibrationEffect.DEFAULT_AMPLITUDE.
                        vibrator?.vibrate(VibrationEffect.createOneShot(40L, -1))
                        // Writes "0" to both preference stores on the IO dispatcher, then calls
                        // getChatConfig with the same key. Any exception is only printed.
                        CoroutineScope(Dispatchers.IO).launch {
                            try {
                                PrefsHelper.putString(activity.prefHideDialog, "hidedialog youonline", "0")
                                activity.prefSettings.edit().putString("dialogchecked", "0").apply()
                                activity.getChatConfig("hidedialog youonline")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                } else {
                    activity.switchHideDialog.setChecked(false)
                    SheetDialogs.showAnimatedPromo(context)
                }
            }
            2 -> ArticlesAdapter.openDetails(target as Context, v)
            else -> (target as com.google.android.material.bottomsheet.BottomSheetDialog).dismiss()
        }
    }
}
