/*
 * Loads the catalogue of purchasable game services into a list owned by the caller, and sends a
 * request only when that list is empty. On a 2xx reply with status "ok", each entry of
 * response.services becomes a GameOptions appended to the list, and the list is returned. Every
 * other outcome returns null. The object also holds shared service lists and a selected service
 * that other code reads and writes between calls.
 */
package app.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.api2.MainApi
import app.gamedata.GameOptions
import app.ui.UserPrefs as PrefsStore
import app.lang.ExceptionFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.ArrayList

object ServicesApi {

    /**
     * These lists are object-level shared state. getCommonServices fills its own parameter of the
     * same name, which shadows this field inside the method.
     */
    val services = ArrayList<GameOptions>()
    val pendingServices = ArrayList<GameOptions>()
    val failedServices = ArrayList<GameOptions>()
    var selectedService: GameOptions? = null
    fun getCommonServices(
        context: Context,
        isIncluded: Boolean?, services: ArrayList<GameOptions>
    ): ArrayList<GameOptions>? {

        // A non-empty list counts as already loaded and is returned unchanged without a request,
        // so a caller must clear it to fetch again.
        if(services.size == 0){
            val bearer = "Bearer ${PrefsStore.getToken(context)}"
            val language = PrefsStore.getLanguage(context)

            val api = MainApi.instance.getAllServices(
                isIncluded,
                language,"4.1.0",
                "application/json",
                bearer
            )

            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork
            val capabilities = network?.let { connectivityManager.getNetworkCapabilities(it) }

            // Cek apakah koneksi tersedia (Wi-Fi, Seluler, atau Ethernet)
            val isConnected =
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                        capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true ||
                        capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true

            if (isConnected)
                try {
                    // execute() blocks the calling thread until a reply arrives.
                    val response = api.execute() ?: return null
                    val rawResponse = response.raw()

                    if (rawResponse.isSuccessful) {
                        val resBody = response.body()
                        if (resBody != null) {
                            Log.d("TagLog-ServicesApi", "getCommonServices: $resBody")
                            // A missing key makes indexing return null, and the following as-call
                            // throws NullPointerException. The generic catch turns that into a
                            // report under id "100" and a null result. Entries added earlier in
                            // the loop stay in the caller's list.
                            if (resBody["status"].asString == "ok") {
                                val responsePart = resBody["response"].asJsonObject
                                val services1 = responsePart["services"].asJsonArray
                                for (i in 0 until services1.size()) {
                                    val service = services1[i].asJsonObject
                                    // Each item must carry service_type_id, name, price,
                                    // description, is_available and targeted. The last constructor
                                    // argument is always 0 here.
                                    services.add(
                                        GameOptions(service["service_type_id"].asString,
                                            service["name"].asString,service["price"].asInt,
                                            service["description"].asString,
                                            service["is_available"].asBoolean,
                                            service["targeted"].asBoolean, 0)
                                    )
                                }
                                return services

                            } else return null
                        }
                    }
                    try {
                        response.errorBody()?.let {
                            Log.e(
                                "TagLog-ServicesApi",
                                "getCommonServices: failed: ${rawResponse.code} ${it.string()}"
                            )
                        }

                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } catch (e: java.net.SocketTimeoutException) {
                    return null
                }catch (e: Exception) {
                    CoroutineScope(Dispatchers.IO).launch {
                        BackendErrorApi.reportCrash("100",
                            ExceptionFormatter.format(e),context)
                    }
                    e.message?.let { Log.e("TagLog-ServicesApi", it) }
                }
            return null
        }else{
            return services
        }
    }
}
