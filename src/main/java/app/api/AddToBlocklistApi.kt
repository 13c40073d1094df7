/*
 * Sends a blocking request to add one profile to the current user's blocklist and turns the reply
 * into a Boolean. The request is sent only while a Wi-Fi, cellular or Ethernet transport is up. It
 * counts as done only when the body holds status "ok" and response "success". Missing JSON keys
 * and non-2xx replies are logged or handed to BackendErrorApi.reportCrash under id "14" on a
 * separate IO coroutine, so the report never delays the false result.
 */
package app.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import com.evvirio.vikiroom.R
import app.api2.MainApi
import app.ui.AlertToasts
import app.ui.UserPrefs as PrefsStore
import app.lang.ExceptionFormatter
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response
import java.io.IOException

object AddToBlocklistApi {
    fun addToBlocklist(context: Context, blockedId: String): Boolean {
        val bearer = "Bearer ${PrefsStore.getToken(context)}"
        val id = PrefsStore.getId(context)

        // Building the Retrofit call sends nothing. The request goes out only at execute() below,
        // so an offline device returns false with no traffic.
        val api = MainApi.instance.addToBlacklist(
            id, blockedId,
            "4.1.0", "application/json",
            bearer
        )


        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork
        val capabilities = network?.let { connectivityManager.getNetworkCapabilities(it) }
        // A null active network or null capabilities makes every check false, so isConnected is
        // false.
        val isConnected =
            capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                    capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true ||
                    capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true

        if (isConnected)
            try {
                // execute() blocks the calling thread until a reply arrives. An IOException it
                // throws is caught by the outer catch and mapped to false.
                val response: Response<JsonObject> = api.execute()
                val rawResponse = response.raw()
                if (rawResponse.isSuccessful) {
                    val resBody = response.body()
                    if (resBody != null) {
                        try {
                            // A missing "status" or "response" key yields null, and the following
                            // .asString throws NullPointerException into the catch below. For
                            // example, {"status":"ok","response":"failed"} returns false with no
                            // report.
                            if (resBody["status"].asString == "ok") {
                                val responsePart = resBody["response"].asString
                                if (responsePart == "success") return true
                            }
                            return false
                        } catch (e: NullPointerException) {
                            CoroutineScope(Dispatchers.IO).launch {
                                BackendErrorApi.reportCrash("14",
                                    "NPE: " + ExceptionFormatter.format(e),context)
                            }
                            AlertToasts.ToastMaker.showToastWithVibration(
                                context,
                                R.string.something_went_wrong
                            )
                            e.printStackTrace()
                            return false
                        }
                    }
                }
                // This is reached for a non-2xx reply, or for a 2xx reply with a null body.
                // Retrofit's errorBody() is null in the second case, so nothing is logged or
                // reported then.
                try {
                    response.errorBody()?.let {
                        val errorText = it.string()
                        Log.e(
                            "TagLog-AddToBlocklistApi",
                            "postAddBlockUser: failed: ${rawResponse.code} $errorText"
                        )
                        // The text is read once by string(), for the log line and the report.
                        CoroutineScope(Dispatchers.IO).launch {
                            BackendErrorApi.reportCrash("14",
                                "Error: " + errorText,context)
                        }
                    }

                } catch (e: IOException) {
                    CoroutineScope(Dispatchers.IO).launch {
                        BackendErrorApi.reportCrash("14",
                            "IOException: " + ExceptionFormatter.format(e),context)
                    }
                    e.printStackTrace()
                }
            } catch (e: IOException) {
                return false
            }
        return false
    }
}
