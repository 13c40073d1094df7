/*
 * Sends the registration profile fields on the IO dispatcher. On success it stores the login flag
 * and replaces the task with MainActivity. Whatever the outcome, run ends by showing endOfReg and
 * hiding progressBar, so it must be called on the main thread.
 */
package app.listeners

import android.content.Context
import android.content.Intent
import android.view.View
import com.evvirio.vikiroom.MainActivity
import com.evvirio.vikiroom.login.RegisterAgeEnd
import app.api.BackendErrorApi
import app.lang.ExceptionFormatter
import app.model.ProfileField as FormField
import app.login.photo.PostAuthApi
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class LoginRedirectCoroutine(
    private val context: Context,
    private val activity: RegisterAgeEnd,
    private val items: ArrayList<FormField>
) {
    suspend fun run() {
        try {
            val result = withContext(Dispatchers.IO) {
                PostAuthApi.updateRegProfile(items, context)
            }
            // A non-Boolean result throws ClassCastException, which the catch below handles. A
            // false result skips navigation but still waits.
            if (result as Boolean) {
                val intent = Intent(context, MainActivity::class.java)
                context.getSharedPreferences("loginVikiroom", 0).edit().apply {
                    putString("loginkey", "true")
                    apply()
                }
                activity.startActivity(intent)
                activity.finishAffinity()
            }
            // Runs for both true and false results; an exception skips it.
            delay(2000L)
        } catch (e: Exception) {
            e.printStackTrace()
            // The crash report with code "8" runs in its own scope and is not awaited, so run goes
            // on at once to restore the views.
            CoroutineScope(Dispatchers.IO).async {
                BackendErrorApi.reportCrash("8", ExceptionFormatter.format(e), context)
            }
        }
        activity.endOfReg.visibility = View.VISIBLE
        activity.progressBar.visibility = View.GONE
    }
}
