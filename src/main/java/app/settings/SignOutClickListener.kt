/*
 * Handles confirmation of signing out. It reads the stored token, starts postExitCoroutine on the
 * IO dispatcher, and logs out locally straight away without waiting for the server's answer.
 */
package app.settings

import kotlinx.coroutines.launch
import android.content.DialogInterface
import app.ui.LogoutHelper
import app.ui.UserPrefs as PrefsStore
import kotlinx.coroutines.CoroutineScope

internal class SignOutClickListener(fragment: SettingsFragment) : DialogInterface.OnClickListener {
    private val fragment = fragment

    override fun onClick(di: DialogInterface?, i: Int) {
        // The token is read here, before LogoutHelper.logout runs, so this value is the one the
        // exit request sends.
        val vToken = "Bearer ".plus(PrefsStore.getToken(fragment.context))
        // Sends the exit request in the background before logging out locally
        CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
            fragment.postExitCoroutine(vToken)
        }
        LogoutHelper.logout(fragment.activity, fragment.context)
    }
}
