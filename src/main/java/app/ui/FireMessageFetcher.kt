/*
 * Fetches a compatibility message for a profile id from the backend with a blocking call, and
 * returns the message text or null for every other outcome. The request is built first from the
 * stored token and language. It is executed only if the active network has Wi-Fi, cellular or
 * Ethernet transport. A successful body with status "ok" yields response.message. HTTP error
 * bodies are logged and reported in the background, and parse or I/O failures end in null.
 */
package app.ui

import app.ui.UserPrefs.getToken
import app.ui.UserPrefs.getLanguage
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.api.SendErrorCode21
import app.api.SendIoErrorCode21
import app.api2.MainApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.encoding.CoroutineLauncher
import java.io.IOException
import java.net.SocketTimeoutException

fun FireMessageFetcher(chatId: String, context: Context): String? {
    val client = MainApi.getInstance()

    val token = "Bearer ${getToken(context)}"

    val language = getLanguage(context)
    val call = client.getCompatibility(
        accept = "application/json",
        authorization = token,
        profileId = chatId,
        language = language,
        version = "4.1.0"
    )


    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = connectivityManager.activeNetwork
    val networkCapabilities = activeNetwork?.let {
        connectivityManager.getNetworkCapabilities(it)
    }

    // With no active network or no capabilities this stays false, so the function returns null
    // without sending anything.
    val isNetworkAvailable = networkCapabilities?.run {
        hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    } ?: false

    if (!isNetworkAvailable) {
        return null
    }

    try {
        val apiResponse = call.execute()

        try {
            if (apiResponse.raw().isSuccessful && apiResponse.body() != null) {
                try {
                    val json = apiResponse.body()
                    Log.d("TagLog-FireMessageApi", json.toString())
                    val status = json!!["status"]?.asString
                    // equals on a nullable String is false for a null status, so a missing status
                    // field falls through to the final null.
                    if (status.equals("ok")) {
                        val responseJson = json["response"]?.asJsonObject
                        responseJson?.let { response ->
                            response["message"]?.let {
                                // This is a non-local return out of the inline let blocks. If
                                // response or message is absent, the code falls through to return
                                // null.
                                return it.asString
                            }
                        }
                    }
                } catch (exception: Exception) {
                    // Reached when the body is not shaped as expected, for example when response
                    // is not an object and asJsonObject throws.
                    exception.printStackTrace()
                    return null
                }
            } else if (apiResponse.errorBody() != null) {
                // string() consumes the error body, so its text is read once for the log line and
                // the report.
                val errorText = apiResponse.errorBody()!!.string()
                Log.e(
                    "TagLog-FireMessageApi",
                    "compatibility: failed: ${apiResponse.raw().message} ${
                        errorText
                    }"
                )
                // Reporting runs in a fresh IO scope and is not awaited, so the function returns
                // null right after.
                CoroutineLauncher.launch(
                    CoroutineScope(Dispatchers.IO),
                    SendErrorCode21(errorText, context)
                )
            }
        } catch (e: IOException) {
            // This IOException can only come from reading the error body, since execute failures
            // are caught by the outer handlers.
            CoroutineLauncher.launch(
                CoroutineScope(Dispatchers.IO),
                SendIoErrorCode21(e, context)
            )
            e.printStackTrace()
        }
    } catch (exception: SocketTimeoutException) {
        // Timeouts are caught before the general IOException because they are a subclass of it.
        // They return null without printing anything.
        return null
    } catch (exception: IOException) {
        exception.printStackTrace()
        return null
    }
    return null
}
