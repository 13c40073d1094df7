/*
 * A click starts a fire-and-forget exit request on an IO coroutine, clears the stored token and
 * restarts at Login without waiting for the request to finish.
 */
package common

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.api2.MainApi
import app.ui.UserPrefs
import com.evvirio.vikiroom.login.Login
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * The exit button of a registration step (kind 1, RegisterLocation): registration is left, the
 * session the sign-up opened is closed on the server (api/exit), the stored token is dropped and
 * Login opens in a fresh task.
 */
class ExitClickListener(private val activity: AppCompatActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Read before setToken clears it below, so the request still carries the old token.
        val authorization = "Bearer " + UserPrefs.getToken(activity)
        val profileId = UserPrefs.getId(activity)
        CoroutineScope(Dispatchers.IO).launch {
            try {
                MainApi.instance.exit(profileId, "4.1.0", "application/json", authorization).execute()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        UserPrefs.setToken(activity, "")
        val login = Intent(activity, Login::class.java)
        // CLEAR_TASK with NEW_TASK finishes every screen of the current task, so back from Login
        // cannot return to registration.
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(login)
    }
}
