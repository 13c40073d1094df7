/*
 * Tells the server the session is ending and reports whether it accepted. It builds the exit call
 * and sends it only when the active network offers Wi-Fi, cellular or Ethernet transport. When the
 * reply's status is "ok" it clears the stored token and returns true. A missing network, a non-ok
 * status, an error reply or an I/O failure all return false, and error bodies are handed to the
 * error reporters on the IO dispatcher.
 */
package app.settings

import kotlinx.coroutines.launch
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.api.SendErrorCode15
import app.api.SendIoErrorCode15
import app.api2.MainApi
import app.ui.UserPrefs as PrefsStore
import kotlinx.coroutines.CoroutineScope
import java.io.IOException
import java.net.SocketTimeoutException

internal suspend fun SettingsFragment.postExitCoroutine(vToken: String?): Boolean {
    return try {
        // A null argument falls back to the stored token with the "Bearer " prefix.
        val vToken = vToken ?: "Bearer ".plus(PrefsStore.getToken(context))

        val exitApi = MainApi.instance.exit(userAgent, "4.1.0", "application/json", vToken)
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        connectivityManager.activeNetwork?.run {
            connectivityManager.getNetworkCapabilities(this)?.run {
                if ((hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
                    // execute() blocks until the reply arrives, so this must run off the main
                    // thread, as SignOutClickListener does with Dispatchers.IO.
                    val resExitApi = exitApi.execute()
                    val body = resExitApi.body()
                    if (resExitApi.raw().isSuccessful && body != null) {
                        if (body.get("status").asString == "ok") {
                            PrefsStore.setToken(context, "")
                            Log.d("TagLog-exitApi", "postExit: successfully")
                            return true
                        }
                    } else {
                        // If reading the error body throws IOException, the exception is reported
                        // through SendIoErrorCode15 instead of the body text.
                        try {
                            resExitApi.errorBody()?.let { errorBody ->
                                val errorText = errorBody.string()
                                Log.e("TagLog-exitApi", "postExit: failed: ".plus(resExitApi.raw().code.toString() + " " + errorText))
                                CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch(block = SendErrorCode15(errorText, context, null))
                            }
                        } catch (e: IOException) {
                            CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch(block = SendIoErrorCode15(e, context, null))
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        // Reached when there is no usable network, the status is not "ok", or the reply was an
        // error.
        false
    } catch (e: SocketTimeoutException) {
        false
    } catch (e: IOException) {
        false
    }
}
