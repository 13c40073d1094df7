/*
 * Runs as a suspending block, being itself a suspend function of CoroutineScope. It uploads the
 * registration profile items and, on success, copies the entered values onto the activity's user
 * object and mirrors them into several SharedPreferences files. It then logs a sign-up analytics
 * event, marks login done and opens MainActivity. Only the upload runs on the IO dispatcher; the
 * view and navigation work after it runs on the caller's dispatcher, so the block must be launched
 * where views may be touched. Failures are reported to the backend in separate coroutines that are
 * not awaited.
 */
package app.listeners

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.injection.PreferenceWriter as PrefWriter
import app.model.ProfileField as RegisterItem
import app.ui.AlertToasts.ToastMaker as AlertToasts
import app.ui.UserPrefs as PrefsStore
import app.api.BackendErrorApi
import app.login.photo.PostAuthApi
import com.google.firebase.analytics.FirebaseAnalytics
import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.login.RegisterBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RegisterBasicInfoSaver(
    private val activity: RegisterBase,
    private val sex: String,
    private val name: String,
    private val secondName: String?,
    private val preferSex: String,
    private val dateOfBirth: String,
    private val items: ArrayList<RegisterItem>
) : suspend (CoroutineScope) -> Unit {
    /**
     * Lets an instance be passed straight to launch; the scope argument is ignored.
     */
    override suspend fun invoke(scope: CoroutineScope) = save()

    suspend fun save() {
        val success =
            withContext(Dispatchers.IO) { PostAuthApi.updateRegProfile(items, activity.context) }
        if (success) {
            val user = activity.classUser
            // If the upload succeeds but classUser is null, nothing is saved and there is no
            // navigation; only an error toast appears, and the progress bar is left as it was.
            if (user != null) {
                user.bio = sex
                if (activity.flagValue == true) {
                }
                // The constructor values go into the fields as they stand: name to name,
                // secondName to username, preferSex to city and dateOfBirth to dateOfBirth, while
                // sex went to bio above.
                activity.classUser?.let {
                    it.name = name
                    it.username = secondName
                    it.city = preferSex
                    it.dateOfBirth = dateOfBirth
                }
                // Each preference is read back from classUser rather than from the constructor
                // arguments, so the sex key in prefEdit receives bio and preferSex in prefSettings
                // receives city.
                activity.prefUser.edit().putString("dateOfBirth", activity.classUser?.dateOfBirth).apply()
                activity.classUser?.let { PrefsStore.setDate(activity.context, it.dateOfBirth) }
                activity.prefUser.edit().putString("name", activity.classUser?.name).apply()
                activity.prefUser.edit().putString("secondName", activity.classUser?.username).apply()
                // The email, phoneNumber and description values come from userId, token and
                // country, which this class never sets, so they keep whatever classUser already
                // held.
                activity.prefUser.edit().putString("email", activity.classUser?.userId).apply()
                PrefWriter.putString(activity.prefUser, "prem", "false")
                activity.prefUser.edit().putString("phoneNumber", activity.classUser?.token).apply()
                activity.prefEdit.edit().putString("description", activity.classUser?.country).apply()
                activity.prefEdit.edit().putString("sex", activity.classUser?.bio).apply()
                activity.prefSettings.edit().putString("preferSex", activity.classUser?.city).apply()
                val signUpParams = Bundle().apply {
                    // profile_id is added only when both auth and its id are non-null; otherwise
                    // the sign-up event is logged with an empty bundle.
                    activity.auth?.id?.let { userId ->
                        putString("profile_id", userId)
                    }
                }
                FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.SIGN_UP, signUpParams)
                val mainActivity = Intent(activity.context, MainActivity::class.java)
                val sharedPreferences = activity.context.getSharedPreferences("loginVikiroom", Context.MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                // The loginkey flag is stored as the string "true", not as a boolean.
                editor.putString("loginkey", "true")
                editor.apply()
                activity.startActivity(mainActivity)
                // finishAffinity closes this activity and those below it in the task, so pressing
                // Back in MainActivity does not return to registration.
                activity.finishAffinity()
            } else {
                AlertToasts.showToastWithVibration(activity.context, R.string.error_happened)
                // The report runs in a new scope that is not tied to the activity, so finishing
                // the activity does not cancel it.
                CoroutineScope(Dispatchers.IO).launch {
                    BackendErrorApi.reportCrash("8", "RegisterBasicInfo - error", activity.context)
                }
            }
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                BackendErrorApi.reportCrash("8", "Update reg profile is not success in RegisterBasicInfo", activity.context)
            }
            // Waits two seconds after a failed upload before swapping the progress bar back for
            // the continue button. Because this delay suspends, cancelling the calling scope skips
            // the reset.
            delay(2000)
            activity.progressBarContinue.visibility = View.GONE
            activity.genderContinueButton.visibility = View.VISIBLE
        }
    }
}
