/*
 * Posts one crash report made of the stored profile id, language, SDK level and device name, plus
 * the caller's error id and message. It returns true only when the server answers with status
 * "ok". The request goes out only while a Wi-Fi, cellular or Ethernet transport is active. Every
 * failure, thrown or returned, ends in false rather than an exception, so the callers in this
 * document can fire it from a Dispatchers.IO coroutine and ignore the result.
 */
package app.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import app.api2.MainApi
import app.ui.UserPrefs as PrefsStore
import java.io.IOException

object BackendErrorApi {

    fun reportCrash(
        errorId: String,
        message: String?,
        context: Context
    ): Boolean {
        val bearer = "Bearer ${PrefsStore.getToken(context)}"
        val id = PrefsStore.getId(context)
        val language = PrefsStore.getLanguage(context)
        val osVersion = android.os.Build.VERSION.SDK_INT.toString()
        val device = Build.DEVICE ?: "unknown"

        val api = MainApi.instance.sendCrashReport(
            errorId = errorId,
            profileId = id,
            description = message,
            osVersion = osVersion,
            device = device,
            appVersion = "4.1.0",
            language = language,
            version = "4.1.0",
            accept = "application/json",
            authorization = bearer
        )

        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork
        val capabilities = network?.let { connectivityManager.getNetworkCapabilities(it) }

        val isConnected =
            capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                    capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true ||
                    capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true

        if (isConnected) {
            // Any exception from the blocking execute(), not only IOException, ends the report
            // with false, so reporting one failure cannot raise another.
            val response = try {
                api.execute()
            } catch (e: Exception) {
                return false
            }
            val rawResponse = response.raw()

            if (rawResponse.isSuccessful) {
                val resBody = response.body()
                if (resBody != null) {
                    Log.d("TagLog-BackendErrorApi", "postCrashReport: $resBody")
                    // The safe call keeps a missing "status" key from throwing. A body without
                    // that key returns false.
                    if (resBody["status"]?.asString == "ok") {
                        return true
                    }
                    return false
                }
            }
            // Reached for non-2xx replies and for a 2xx reply with a null body. The error text is
            // only logged here, never re-reported.
            try {
                response.errorBody()?.let {
                    Log.e(
                        "TagLog-BackendErrorApi",
                        "postCrashReport: failed: ${rawResponse.code} ${it.string()}"
                    )
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return false
    }
}
