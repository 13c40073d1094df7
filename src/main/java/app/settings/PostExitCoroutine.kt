package app.settings

import Y3.A_2
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.api.SendErrorCode15
import app.api.SendIoErrorCode15
import app.api2.MainApi
import app.ui.UserPrefs as PrefsStore
import r9.G_2
import java.io.IOException
import java.net.SocketTimeoutException

internal suspend fun SettingsFragment.postExitCoroutine(vToken: String?): Boolean {
    return try {
        // A null token is rebuilt from the stored one, so sign-out can pass a token it read before
        // logout.
        val vToken = vToken ?: "Bearer ".plus(PrefsStore.getToken(context))

        val exitApi = MainApi.instance.exit(ids, "4.1.0", "application/json", vToken)
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // With no active network or supported transport, the request is never sent and false is
        // returned.
        connectivityManager.activeNetwork?.run {
            connectivityManager.getNetworkCapabilities(this)?.run {
                if ((hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
                    val resExitApi = exitApi.a()
                    val body = resExitApi.b
                    if (resExitApi.a.e() && body != null) {
                        if (body.o("status").g() == "ok") {
                            // The stored token is cleared only once the server confirms "ok".
                            PrefsStore.setToken(context, "")
                            Log.d("TagLog-exitApi", "postExit: successfully")
                            return true
                        }
                    } else {
                        try {
                            resExitApi.c?.let { errorBody ->
                                Log.e("TagLog-exitApi", "postExit: failed: ".plus(resExitApi.a.B + " " + errorBody.h()))
                                // Error responses are logged locally and also reported in the
                                // background.
                                A_2.a(G_2.a(y9.b_2.A), SendErrorCode15(resExitApi, context, null))
                            }
                        } catch (e: IOException) {
                            A_2.a(G_2.a(y9.b_2.A), SendIoErrorCode15(e, context, null))
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        false
    } catch (e: SocketTimeoutException) {
        false
    }
}
