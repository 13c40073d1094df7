package app.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.api2.MainApi
import app.gamedata.GameOptions
import app.ui.UserPrefs as PrefsStore
import com.google.gson.JsonObject
import retrofit2.Response
import java.io.IOException

/**
 * Asks the server to buy one service for the stored user and maps the answer to an Int. It returns
 * 0 for a non-error reply, 1 when the server says the user has too few coins, and -1 for any other
 * error status, no connection, a non-2xx reply or an I/O failure. A reply whose response.message
 * is "success" also passes service.count to PrefsStore.deductCoins.
 */
object UseServiceApi {

    fun checkAndBuyService(
        service: GameOptions,
        context: Context
    ): Int {
        val bearer = "Bearer ${PrefsStore.getToken(context)}"
        val language = PrefsStore.getLanguage(context)
        val id = PrefsStore.getId(context)

        val api = MainApi.instance.checkBuyService(
            id, service.name, language,
            "4.1.0", "application/json",
            bearer
        )

        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork
        val capabilities = network?.let { connectivityManager.getNetworkCapabilities(it) }

        val isConnected =
            capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
                    || capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
                    || capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true

        if (isConnected) {
            try {
                val response: Response<JsonObject> = api.execute()
                val rawResponse = response.raw()

                if (rawResponse.isSuccessful) {
                    val resBody = response.body()
                    if (resBody != null) {
                        Log.d("TagLog-UseServiceApi", resBody.toString())

                        // An "error" status is told apart only by exact message text, so any
                        // change in the server wording turns the 1 result into -1.
                        if (resBody.getAsJsonPrimitive("status").asString == "error") {
                            if (resBody.getAsJsonPrimitive("message").asString == "Not enough vikicoins!") {
                                return 1
                            }
                            return -1
                        }

                        // Handle successful status
                        if (resBody.getAsJsonObject("response")["message"].asString == "success") {
                            PrefsStore.deductCoins(context, service.count)
                        }
                        return 0
                    }
                }

                try {
                    response.errorBody()?.let {
                        Log.e("TagLog-UseServiceApi", "postCheckAndBuyService: failed: ${rawResponse.code} ${it.string()}")
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            } catch (e: java.net.SocketTimeoutException) {
                return -1
            } catch (e: IOException) {
                return -1
            }
        }
        return -1
    }
}
