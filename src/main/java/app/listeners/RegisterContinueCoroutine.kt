/*
 * A suspend block for the registration preferences screen. It posts the profile fields on the IO
 * dispatcher, then resumes on the caller's dispatcher to touch preferences, classUser and the
 * views. Whatever the outcome, the progress bar is hidden and the continue button is shown again
 * at the end.
 */
package app.listeners

import android.content.Intent
import android.view.View
import app.api.BackendErrorApi
import app.login.photo.PostAuthApi
import app.model.ProfileField
import app.ui.AlertToasts.ToastMaker
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.login.RegisterAddPhoto
import com.evvirio.vikiroom.login.RegisterPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

/**
 * Sends the partner preferences of registration step 4 / 6. Once the server takes them they are
 * kept in "Settings" and in classUser, and the photo step opens with the same extras; otherwise
 * the continue button comes back.
 */
class RegisterContinueCoroutine(
    private val activity: RegisterPreferences,
    private val fields: ArrayList<ProfileField>,
    private val agePref: String,
    private val sexPref: String?,
    private val distance: Ref.IntRef,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // withContext suspends until updateRegProfile returns, so all UI work below waits for the
        // server's answer.
        val success = withContext(Dispatchers.IO) { PostAuthApi.updateRegProfile(fields, activity) }
        if (success) {
            // The safe calls skip saving when preferences is null, and the photo step still opens;
            // a null classUser is likewise skipped.
            activity.preferences?.edit()?.putString("preferSex", sexPref)?.putString("preferAge", agePref)
                ?.putInt("distanceNumber", distance.element)?.apply()
            activity.classUser?.preferSex = sexPref
            activity.startActivity(Intent(activity, RegisterAddPhoto::class.java).apply {
                putExtra("password", activity.password)
                putExtra("classAuth", activity.classAuth)
                putExtra("classUser", activity.classUser)
            })
        } else {
            ToastMaker.showToastWithVibration(activity, R.string.error_happened)
            // The crash report runs in its own new scope, detached from this one, so the UI reset
            // below does not wait for it.
            CoroutineScope(Dispatchers.IO).launch {
                BackendErrorApi.reportCrash("8", "Update reg profile is not success in RegisterPreferences", activity)
            }
        }
        activity.progressBar.visibility = View.GONE
        activity.continueButton.visibility = View.VISIBLE
    }
}
