/*
 * Handles a click by mode. Mode 0 finishes registration on RegisterAgeEnd: it validates the picked
 * age and sends age and birth-date fields. Mode 1 toggles the premium-only typing switch on
 * EditProfile, and any other mode opens the games hub. Mode 0 shows progressBar and hides
 * endOfReg, and leaves restoring both to LoginRedirectCoroutine, which it launches on the main
 * dispatcher.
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
import app.model.ProfileField as FormField
import app.fields.FieldFactory as ValueFields
import app.injection.PreferenceWriter as PrefsHelper
import java.util.ArrayList
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ui.AlertToasts
import app.ui.UserPrefs as PrefsStore
import app.ui.SheetDialogs

class ClickRouteListener(private val context: Context, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val activity = context as RegisterAgeEnd
                val age = RegisterAgeEnd.calculateAge(
                    activity.ageSelectionPicker.year,
                    activity.ageSelectionPicker.month,
                    activity.ageSelectionPicker.dayOfMonth
                )
                // Stored before validation, so pendingAge keeps the last computed age even when
                // that age is rejected; it is read back below for the age field.
                activity.pendingAge = age
                // The range is inclusive: 18 and 99 pass, 17 shows age_less_18 and 100 shows
                // age_more_99.
                if (age in 18..99) {
                    activity.progressBar.visibility = View.VISIBLE
                    activity.endOfReg.visibility = View.GONE
                    // DatePicker and Calendar both use zero-based months, so the month passes
                    // straight through. The time of day stays at the current time.
                    val calendar = Calendar.getInstance()
                    calendar.set(Calendar.YEAR, activity.ageSelectionPicker.year)
                    calendar.set(Calendar.MONTH, activity.ageSelectionPicker.month)
                    calendar.set(Calendar.DAY_OF_MONTH, activity.ageSelectionPicker.dayOfMonth)
                    val time = calendar.time
                    val date = activity.dateFormat.format(time)
                    activity.user?.birthday = date
                    PrefsStore.setDate(activity, date)
                    // An empty avatarUrl yields "Meetly". A non-empty one, or a null user, yields
                    // "Google", because null is not equal to "".
                    val loginWith = if (activity.user?.avatarUrl == "") "Meetly" else "Google"
                    PrefsHelper.putString(activity.prefSettings, "loginWith", loginWith)
                    val ageValue = activity.pendingAge.toString()
                    // create receives the auth's fields, or null when auth is null. Null results
                    // are skipped, so the list can hold zero, one or two fields.
                    val ageField = ValueFields.create("age", ageValue, activity.auth?.fields)
                    val dateField = ValueFields.create("dateOfBirth", date, activity.auth?.fields)
                    val fields = ArrayList<FormField>()
                    if (ageField != null) {
                        fields.add(ageField)
                    }
                    if (dateField != null) {
                        fields.add(dateField)
                    }
                    // Runs on the main dispatcher because run() updates activity views after its
                    // IO work.
                    CoroutineScope(Dispatchers.Main).launch {
                        LoginRedirectCoroutine(activity, activity, fields).run()
                    }
                } else if (age < 18) {
                    AlertToasts.ToastMaker.showToastWithVibration(activity, R.string.age_less_18)
                } else {
                    AlertToasts.ToastMaker.showToastWithVibration(activity, R.string.age_more_99)
                }
            }
            1 -> {
                val activity = context as EditProfile
                val premium = PrefsStore.isPremium(activity.selfActivity)
                val sheetContext = activity.selfActivity
                // Premium users get a vibration and "0" saved under both keys before
                // getChatConfig. Others have the typing switch turned off and see the promo;
                // unlike the dialog switch, there is no first-run step here.
                if (premium == "true") {
                    val vibrator = sheetContext.getSystemService(Vibrator::class.java)
                    vibrator?.vibrate(VibrationEffect.createOneShot(40L, -1))
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            PrefsHelper.putString(activity.prefHideDialog, "hidetextinputyouinteresant", "0")
                            activity.prefSettings.edit().putString("dialoginputchecked", "0").apply()
                            activity.getChatConfig("hidetextinputyouinteresant")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    activity.switchHideTyping.setChecked(false)
                    SheetDialogs.showAnimatedPromo(sheetContext)
                }
            }
            else -> ArticlesPromoteHelper.openGamesHub(context, v)
        }
    }
}
