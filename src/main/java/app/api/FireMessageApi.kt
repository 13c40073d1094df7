/*
 * Sends two authenticated requests through the shared MainApi client, each only after finding an
 * active Wi-Fi, cellular or Ethernet network. openChat returns the "response" object of an "ok"
 * reply or null; useFire maps the reply into an ApiResult. Both read the token and language from
 * stored preferences and call execute() synchronously, so callers must stay off the main thread. A
 * failed HTTP reply has its error body logged and reported to BackendErrorApi, with code 21 for
 * openChat and 22 for useFire.
 */
package app.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.api2.MainApi
import app.gamedata.ApiResult
import app.ui.UserPrefs as PrefsStore
import app.lang.ExceptionFormatter
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response
import java.io.IOException

object FireMessageApi {

/**
 * Only an "ok" status yields a value; being offline, an I/O failure, a failed reply or any other
 * status all give null.
 */
fun openChat(partnerId: String, serviceId: String, context: Context): JsonObject? {
    val token = "Bearer " + PrefsStore.getToken(context)
    val language = PrefsStore.getLanguage(context)
    val call = MainApi.getInstance().fireMessage(partnerId, serviceId, "\uD83D\uDC1E \uD83D\uDC1E \uD83D\uDC1E", language, "4.1.0", "application/json", token)

    // Only Wi-Fi, cellular or Ethernet transports count, so a Bluetooth-only network leaves the
    // flag false.
    var networkAvailable = false
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    val network = connectivityManager!!.activeNetwork
    if (network != null) {
        val caps = connectivityManager.getNetworkCapabilities(network)
        if (caps != null &&
            (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        ) {
            networkAvailable = true
        }
    }


    // Returning here means no request is sent and nothing is reported while offline.
    if (!networkAvailable) return null
    try {
        val response = call.execute()

        // A 2xx reply with no parsed body takes the else branch, where Retrofit's errorBody() is
        // null, so nothing is logged or reported.
        if (response.raw().isSuccessful && response.body() != null) {
            try {
                Log.d("TagLog-FireMessageApi", response.body().toString())
                val jsonObject = response.body()
                // A missing "status" or "response" key throws on the dereference; the catch below
                // swallows it and the method returns null.
                return if (jsonObject!!["status"].asString == "ok") {
                    jsonObject["response"].asJsonObject
                } else null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            try {

                // errorBody.string() consumes the stream, so its text is read once for the log
                // line and the report.
                val errorBody = response.errorBody()
                if (errorBody != null) {
                    val errorText = errorBody.string()
                    Log.e(
                        "TagLog-FireMessageApi",
                        "openChat: failed: " + response.raw().message + " " + errorText
                    )

                    // The report runs in a fresh IO coroutine, so openChat returns null without
                    // waiting for it.
                    CoroutineScope(Dispatchers.IO).launch {
                        BackendErrorApi.reportCrash(
                            "21",
                            "Error: " + errorText,
                            context
                        )
                    }
                }
            } catch (e: IOException) {

                // Here the IOException comes from reading the error body; it keeps code 21 but
                // uses an "IOException: " prefix.
                CoroutineScope(Dispatchers.IO).launch {
                    BackendErrorApi.reportCrash(
                        "21",
                        "IOException: " + ExceptionFormatter.format(e),
                        context
                    )
                }
                e.printStackTrace()
            }
        }

    } catch (ignored: IOException) {

    }
    return null

}

/**
 * Gives ApiResult(null, true) only for an "ok" status; an "error" status with the exact shortage
 * message gives ApiResult("vc", false), and every other outcome gives ApiResult(null, false).
 */
fun useFire(context: Context, id: String): ApiResult {
    val token = "Bearer " + PrefsStore.getToken(context)
    val language = PrefsStore.getLanguage(context)
    val call = MainApi.getInstance().useService(id, "2", language, "4.1.0", "application/json", token)

    var networkAvailable = false
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    val network = connectivityManager!!.activeNetwork
    if (network != null) {
        val caps = connectivityManager.getNetworkCapabilities(network)
        if (caps != null &&
            (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        ) {
            networkAvailable = true
        }
    }

    if (!networkAvailable) {
        return ApiResult(null, false)
    }

    val response: Response<JsonObject>
    // Every normal path returns from inside this try, so error only ever holds an exception caught
    // while reading the reply, and the lines after it run only in that case.
    val error = try {
        response = call.execute()
        try {
            val raw = response.raw()
            if (!raw.isSuccessful || response.body() == null) {
                try {
                    val errorBody = response.errorBody()
                    if (errorBody != null) {
                        val errorText = errorBody.string()
                        Log.e(
                            "TagLog-FireMessageApi",
                            "useFire: failed: " + response.raw().message + " " + errorText
                        )
                        CoroutineScope(Dispatchers.IO).launch {
                            BackendErrorApi.reportCrash(
                                "22",
                                "Error: " + errorText,
                                context
                            )
                        }
                    }
                } catch (e: IOException) {
                    CoroutineScope(Dispatchers.IO).launch {
                        BackendErrorApi.reportCrash(
                            "22",
                            "IOException: " + ExceptionFormatter.format(e),
                            context
                        )
                    }
                    e.printStackTrace()
                }
            }

            Log.d("TagLog-FireMessageApi", "Use service: " + response.body())
            val jsonObject = response.body()
            // "error" is checked before "ok"; getAsJsonPrimitive gives null for a missing key, so
            // asString then throws into the catch below.
            if (jsonObject!!.getAsJsonPrimitive("status").asString == "error") {
                val message = jsonObject.getAsJsonPrimitive("message").asString
                return if (message == "Not enough vikicoins!") {
                    ApiResult("vc", false)
                } else {
                    ApiResult(null, false)
                }
            }
            return if (jsonObject.getAsJsonPrimitive("status").asString == "ok") {
                ApiResult(null, true)
            } else {
                Log.d("TagLog-FireMessageApi", "just false UseServiceModel")
                ApiResult(null, false)
            }
        } catch (e: Exception) {
            e
        }
    } catch (ignored: IOException) {
        return ApiResult(null, false)
    }

    // Unlike the error-body reports, this one is made on the calling thread, not in a launched
    // coroutine.
    Log.d("TagLog-FireMessageApi", "Exception useService: " + ExceptionFormatter.format(error))
    BackendErrorApi.reportCrash(
        "22",
        "Exception useService: " + ExceptionFormatter.format(
            error
        ), context
    )
    return ApiResult(null, false)
}
}
