/*
 * Sends an online-status request with the stored bearer token, but only when the active network
 * has Wi-Fi, cellular or Ethernet transport, and reports whether the request went through.
 */
package app.cards

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.api2.MainApi
import app.ui.UserPrefs as PrefsStore
import java.io.IOException

class NetworkCheck(val activity: Context) {
    suspend fun check(): Boolean {
        val accessToken = PrefsStore.getToken(activity)
        val bearerToken = "Bearer $accessToken"

        // The call is built before the network test, so it exists even when check() returns false
        // without executing it.
        val call = MainApi.instance.setOnlineStatus("application/json", bearerToken)
        val connMgr =
            activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val network = connMgr.activeNetwork

        if (network != null) {
            val networkCapabilities = connMgr.getNetworkCapabilities(network)
            if ((networkCapabilities != null) && (
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
            ) {
                // execute() runs synchronously on the calling thread, since check() switches no
                // dispatcher; any HTTP status, including errors, counts as true, and only an
                // IOException yields false.
                return try {
                    val response = call.execute()
                    Log.d("TagLog-RecOnlineApi", "putOnline: ${response.raw().code}")
                    true
                } catch (_: IOException) {
                    false
                }
            } else {
                return false
            }
        } else {
            return false
        }
    }

}
