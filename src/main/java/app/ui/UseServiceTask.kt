/*
 * Asks the backend to apply service id "6" to a profile and condenses the reply into an ApiResult.
 * True as the second value means status "ok". One exact error message yields the code "vc" with
 * false. Every other outcome yields null and false, including no usable network, an I/O failure or
 * an unreadable body. HTTP error bodies are logged and reported in the background before the body
 * is examined.
 */
package app.ui

import app.ui.UserPrefs.getToken
import app.ui.UserPrefs.getLanguage
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.api.BackendErrorApi
import app.api.SendErrorCode22
import app.api.SendIoErrorCode22
import app.api2.MainApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.encoding.CoroutineLauncher
import app.gamedata.ApiResult
import app.lang.ExceptionFormatter
import java.io.IOException

fun useService(chatId: String, context: Context): ApiResult {
    val client = MainApi.getInstance()

    val token = "Bearer ${getToken(context)}"

    val language = getLanguage(context)
    val call = client.useService(
        accept = "application/json",
        authorization = token,
        profileId = chatId,
        serviceId = "6",
        language = language,
        version = "4.1.0"
    )


    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = connectivityManager.activeNetwork
    val networkCapabilities = activeNetwork?.let {
        connectivityManager.getNetworkCapabilities(it)
    }

    val isNetworkAvailable = networkCapabilities?.run {
        hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    } ?: false

    // Being offline returns the same value as a backend error, so callers cannot tell the two
    // apart.
    if (!isNetworkAvailable) {
        return ApiResult(
            null,
            false
        )
    }

    // I/O errors from execute, timeouts included, become a failure result; other exceptions
    // from it reach the caller.
    val apiResponse = try {
        call.execute()
    } catch (exception: IOException) {
        return ApiResult(
            null,
            false
        )
    }

    try {
        // For a failed response the error text is logged and reported, then body() is still used.
        // If it is null, the !! below throws into the outer catch.
        var body = if (apiResponse.raw().isSuccessful && apiResponse.body() != null) {
            apiResponse.body()
        } else {
            try {
                if (apiResponse.errorBody() != null) {
                    val errorText = apiResponse.errorBody()!!.string()
                    Log.e(
                        "TagLog-FireMessageApi",
                        "useCompatibility: failed: ${apiResponse.raw().message} ${
                            errorText
                        }"
                    )
                    CoroutineLauncher.launch(
                        CoroutineScope(Dispatchers.IO),
                        SendErrorCode22(errorText, context)
                    )
                }
                apiResponse.body()
            } catch (e: IOException) {
                CoroutineLauncher.launch(
                    CoroutineScope(Dispatchers.IO),
                    SendIoErrorCode22(e, context)
                )
                e.printStackTrace()
                apiResponse.body()
            }
        }

        Log.d("TagLog-FireMessageApi", "Use service: $body")


        // status and message are read as JSON primitives. If either is absent the call throws, and
        // the outer catch reports it.
        val status = body!!.getAsJsonPrimitive("status").asString
        if (status == "error") {
            val message = body.getAsJsonPrimitive("message").asString
            // Only this exact message text maps to the "vc" code; any other error message gives
            // null.
            return if (message == "Not enough vikicoins!") {
                ApiResult(
                    "vc",
                    false
                )
            } else ApiResult(
                null,
                false
            )
        } else if (status == "ok") {
            return ApiResult(
                null,
                true
            )
        }
        // Reached for a status that is neither "error" nor "ok".
        Log.d("TagLog-FireMessageApi", "just false UseServiceModel")
        return ApiResult(
            null,
            false
        )
    } catch (exception: Exception) {
        // Exceptions here, including a null body, are formatted and sent with crash code 22. The
        // function then falls through to the failure result.
        val exceptionText = ExceptionFormatter.format(exception)
        Log.d("TagLog-FireMessageApi", "Exception useService: $exceptionText")
        BackendErrorApi.reportCrash("22", "Exception useService: $exceptionText", context)
    }
    return ApiResult(null, false)
}
