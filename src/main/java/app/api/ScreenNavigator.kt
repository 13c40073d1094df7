/*
 * Sends a screen-view log entry to the logging backend and reports whether the server accepted it.
 * Each public entry point forwards to sendRegistrationLog, which gathers the auth token, language
 * and device data, and makes sure a lasting log token exists in the "User" preferences. It builds
 * the request and sends it only when a Wi-Fi, cellular or Ethernet network is active. Failures are
 * reported on an IO coroutine through BackendErrorApi.reportCrash and become a false result rather
 * than an exception.
 */
package app.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import app.api2.LoggingApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.encoding.CoroutineLauncher
import app.lang.ExceptionFormatter
import app.ui.UserPrefs as PrefsStore
import java.io.IOException
import java.util.UUID

object ScreenNavigator {
    /**
     * These aliases are identical; each returns the same Boolean as sendRegistrationLog.
     */
    fun navigate(context: Context, screen: String) = sendRegistrationLog(context, screen)
    fun logScreen(context: Context, screen: String) = sendRegistrationLog(context, screen)
    fun show(context: Context, screen: String) = sendRegistrationLog(context, screen)
    fun whoRequest(context: Context, screen: String) = sendRegistrationLog(context, screen)
    fun send(context: Context, screen: String) = sendRegistrationLog(context, screen)

    /**
     * Returns true only when the response is successful, has a body, and that body's "status"
     * field equals "ok"; being offline, a failed send and any other response all give false.
     */
    fun sendRegistrationLog(context: Context, screen: String): Boolean {
        try {
            val bearerToken = "Bearer ${PrefsStore.getToken(context)}"
            val language = PrefsStore.getLanguage(context)
            val brand = Build.MANUFACTURER ?: "unknown"
            val model = Build.MODEL ?: "unknown"
            val sdkVersion = Build.VERSION.SDK_INT.toString()

            // Mode 0 is Context.MODE_PRIVATE.
            val prefs = context.getSharedPreferences("User", 0)
            var logToken = prefs.getString("logToken", "") ?: ""

            // Generate a new UUID token if it's empty
            if (logToken.isEmpty()) {
                // The token is created once and reused by later calls, so the backend sees the
                // same id until this preference is cleared.
                logToken = UUID.randomUUID().toString()
                prefs.edit().putString("logToken", logToken).apply()
            }

            // The request is only built here; it is sent after the connectivity check, so nothing
            // goes out while offline.
            val logRequest = LoggingApi.holder.registerLogging(
                logToken, screen, brand, model, sdkVersion, language,
                "4.1.0", "application/json", bearerToken)

            // Offline Check
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetwork
            // A network with none of these three transports counts as offline, and missing
            // capabilities also give false.
            val isConnected = activeNetwork != null &&
                    (connectivityManager.getNetworkCapabilities(activeNetwork)?.let { capabilities ->
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    } ?: false)

            if (!isConnected) {
                return false  // If offline return false
            }

            val apiResponse = try {
                logRequest.execute()  // Send the request
            } catch (ex: Exception) {
                // The crash report runs in a new IO-scoped coroutine, so this method returns false
                // without waiting for it.
                CoroutineLauncher.launch(CoroutineScope(Dispatchers.IO)) {
                    BackendErrorApi.reportCrash("100", "postRegLogging: ${
                        (ex ?: null)?.let(
                            ExceptionFormatter::stackTraceToString
                        )
                    }", context)
                }
                return false
            }

            // Parse the response and check for success
            val body = apiResponse.body()
            if (apiResponse.isSuccessful && body != null) {
                Log.d("TagLog-RegLoggingApi", "postRegLogging: $screen : $body")
                return body["status"]?.asString == "ok"
            } else {
                // Reading the error body can throw IOException; that case is printed and falls
                // through to the final return false.
                try {
                    apiResponse.errorBody()?.let {
                        Log.e("TagLog-RegLoggingApi", "postRegLogging: failed: ${apiResponse.code()} ${it.string()}")
                    }
                    return false
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } catch (ex: Exception) {
            CoroutineLauncher.launch(CoroutineScope(Dispatchers.IO)) {
                BackendErrorApi.reportCrash("100", "postLogging: ${
                    (ex ?: null)?.let(
                        ExceptionFormatter::stackTraceToString
                    )
                }", context)
            }
            ex.printStackTrace()
        }
        return false
    }
}
