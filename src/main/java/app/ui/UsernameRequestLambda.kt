/*
 * Sends one username change, chosen by the UsernameChange value, and turns the HTTP status into an
 * ApiResultCode. The POST, DELETE and PUT branches follow the same steps. Each builds the Retrofit
 * call with the bearer token and language from PrefsStore and checks for a Wi-Fi, cellular or
 * Ethernet transport. It then executes the call on the calling thread, logs the error body on
 * failure and maps the status code. The branches differ only in the MainApi method they call,
 * whether the username is sent, the log label and which codes they recognise.
 */
package app.ui

import app.ui.UserPrefs as PrefsStore
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.api.ApiResultCode
import app.api.UsernameChange
import app.api2.MainApi
import java.io.IOException

/**
 * Each instance carries one change kind and one username; the DELETE branch never reads the
 * username.
 */
class UsernameRequestLambda(
    private val change: UsernameChange,
    private val username: String,
    private val context: Context
) {
    /**
     * Null means there was no connected network or execute() failed with an I/O error, a timeout
     * included. Otherwise the HTTP status is mapped to a result code. execute() blocks the calling
     * thread because invoke does not switch dispatchers.
     */
    suspend operator fun invoke(): ApiResultCode? {
        // This when has no else branch and is the returned expression, which compiles only because
        // its branches cover every UsernameChange constant; each branch's last value becomes the
        // result.
        return when(change) {
            UsernameChange.POST -> {
                // The token and language are read on each invocation, so a token stored after
                // construction is still used.
                val token = "Bearer " + PrefsStore.getToken(context)
                val lang = PrefsStore.getLanguage(context)
                val call = MainApi.instance.setUsername(username, lang, "4.1.0", "application/json", token)
                // Creating the call sends nothing; when no listed transport is active, the call is
                // dropped without being executed and the branch yields null.
                val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network = connectivity.activeNetwork
                val capabilities = if (network != null) connectivity.getNetworkCapabilities(network) else null
                val connected = capabilities != null && (capabilities.hasTransport(
                    NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(
                    NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(
                    NetworkCapabilities.TRANSPORT_ETHERNET))
                if (connected) {

                    // The return inside catch leaves invoke itself, not just the when, so an I/O
                    // error skips both the logging and the code mapping.
                    val response = try { call.execute() } catch (e: IOException) {
                        return null
                    }

                    // code and isSuccessful come from the raw OkHttp response; isSuccessful holds
                    // for codes 200 to 299.
                    val code = response.raw().code
                    val ok = response.raw().isSuccessful

                    // Logging is only a side effect: the result below depends on the code alone,
                    // so a 201 with an empty body still yields OK.
                    if (!ok || response.body() == null) {
                        try {
                            response.errorBody()?.let {
                                Log.e(
                                    "TagLog-UsernameApi",
                                    "postUsername: failed: $code ${it.string()}"
                                )
                            }
                        } catch (e: IOException) {
                            // string() reads the error stream and can throw; catching the
                            // exception here keeps the status mapping below reachable.
                            e.printStackTrace()
                        }

                    }
                    // Only 201 counts as success for POST. A 200 reply falls to else and yields
                    // SERVER_ERROR, as do 500 and any other unlisted code.
                    when(code) {
                        201 -> ApiResultCode.OK
                        409 -> ApiResultCode.CONFLICT
                        401 -> ApiResultCode.UNAUTHORIZED
                        422 -> ApiResultCode.UNPROCESSABLE_ENTITY
                        else -> ApiResultCode.SERVER_ERROR
                    }
                } else {
                    null
                }
            }
            UsernameChange.DELETE -> {
                val token = "Bearer " + PrefsStore.getToken(context)
                val lang = PrefsStore.getLanguage(context)
                // deleteUsername takes no username, so the constructor's username is not sent.
                val call = MainApi.instance.deleteUsername(lang, "4.1.0", "application/json", token)
                val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network = connectivity.activeNetwork
                val capabilities = if (network != null) connectivity.getNetworkCapabilities(network) else null
                val connected = capabilities != null && (capabilities.hasTransport(
                    NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(
                    NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(
                    NetworkCapabilities.TRANSPORT_ETHERNET))
                if (connected) {

                    val response = try { call.execute() } catch (e: IOException) {
                        return null
                    }

                    val code = response.raw().code
                    val ok = response.raw().isSuccessful

                    if (!ok || response.body() == null) {
                        try {
                            response.errorBody()?.let {
                                Log.e(
                                    "TagLog-UsernameApi",
                                    "deleteUsername: failed: $code ${it.string()}"
                                )
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                    }
                    // DELETE succeeds on 200 and has no 422 case, so a 422 here maps to
                    // SERVER_ERROR.
                    when(code) {
                        200 -> ApiResultCode.OK
                        409 -> ApiResultCode.CONFLICT
                        401 -> ApiResultCode.UNAUTHORIZED
                        else -> ApiResultCode.SERVER_ERROR
                    }
                } else {
                    null
                }
            }
            UsernameChange.PUT -> {
                val token = "Bearer " + PrefsStore.getToken(context)
                val lang = PrefsStore.getLanguage(context)
                val call = MainApi.instance.updateUsername(username, lang, "4.1.0", "application/json", token)
                val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network = connectivity.activeNetwork
                val capabilities = if (network != null) connectivity.getNetworkCapabilities(network) else null
                val connected = capabilities != null && (capabilities.hasTransport(
                    NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(
                    NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(
                    NetworkCapabilities.TRANSPORT_ETHERNET))
                if (connected) {

                    val response = try { call.execute() } catch (e: IOException) {
                        return null
                    }

                    val code = response.raw().code
                    val ok = response.raw().isSuccessful

                    if (!ok || response.body() == null) {
                        try {
                            response.errorBody()?.let {
                                Log.e(
                                    "TagLog-UsernameApi",
                                    "putUsername: failed: $code ${it.string()}"
                                )
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                    }
                    // Same codes as POST, except that success is 200; a 201 here therefore yields
                    // SERVER_ERROR.
                    when(code) {
                        200 -> ApiResultCode.OK
                        409 -> ApiResultCode.CONFLICT
                        401 -> ApiResultCode.UNAUTHORIZED
                        422 -> ApiResultCode.UNPROCESSABLE_ENTITY
                        else -> ApiResultCode.SERVER_ERROR
                    }
                } else {
                    null
                }
            }
        }
    }
}
