/*
 * Returns the loot boxes offered to the current profile, using the items from LootBoxCache when it
 * already holds any and calling the backend otherwise. The network call is made only when Wi-Fi,
 * cellular or Ethernet is present, and it blocks the calling thread. Each element of the response
 * array becomes one GameInfo added to the cache list, which is then returned. A missing
 * connection, any failure or a status other than "ok" yields null.
 */
package app.ui

import app.ui.UserPrefs.getToken
import app.ui.UserPrefs.getLanguage
import app.ui.UserPrefs.getId
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.api.LootBoxCache
import app.api.ReportLootBoxesError
import app.api2.MainApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.encoding.CoroutineLauncher
import app.gamedata.GameInfo
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException

fun lootBoxesFetcher(context: Context): ArrayList<GameInfo>? {
    val lootBoxCache = LootBoxCache.getItems()
    // A non-empty cache skips the request entirely, so this function never refreshes items that
    // are already cached.
    if (lootBoxCache.isEmpty()) {
        val client = MainApi.getInstance()

        val token = "Bearer ${getToken(context)}"
        val lang = getLanguage(context)
        val id = getId(context)
        val call = client.getAvailableLootboxes(
            accept = "application/json",
            authorization = token,
            profileId = id,
            language = lang,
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

        if (!isNetworkAvailable) {
            return null
        }

        try {
            val response = call.execute()
            if (response.raw().isSuccessful && response.body() != null) {
                val json = response.body()
                Log.d("TagLog-LootBoxesApi", json.toString())
                // If the status or response field is missing, these getters throw. The exception
                // lands in the final catch and is reported.
                val status = json!!["status"].asString
                // Any status other than "ok" skips parsing and reaches the null at the end.
                if (status == "ok") {
                    val responseArray = json["response"].asJsonArray
                    // Fields are stored in GameInfo slots as follows: lootbox_id in name, name in
                    // url, price in width, count_of_gifts in height, type_of_lootbox in color and
                    // icon in label. For example, an item with price 50 and 3 gifts gets width 50
                    // and height 3.
                    repeat(responseArray.size()) {
                        val responseObject = responseArray[it].asJsonObject
                        val gameInfo = GameInfo()
                        val lootboxId = responseObject["lootbox_id"].asString
                        gameInfo.name = lootboxId
                        val igniteName = responseObject["name"].asString
                        gameInfo.url = igniteName
                        val price = responseObject["price"].asInt
                        gameInfo.width = price
                        val itemsAmount = responseObject["count_of_gifts"].asInt
                        gameInfo.height = itemsAmount
                        val type = responseObject["type_of_lootbox"].asString
                        gameInfo.color = type
                        val icon = responseObject["icon"].asString
                        gameInfo.label = icon
                        // Items are added to the list obtained from LootBoxCache, so that same
                        // list is both filled and returned.
                        lootBoxCache.add(gameInfo)
                    }
                    return lootBoxCache
                }
            } else if (response.errorBody() != null) {
                try {
                    Log.e(
                        "TagLog-LootBoxesApi",
                        "getLootBoxes: failed: ${response.raw().message} ${response.errorBody()!!.string()}"
                    )
                } catch (e: IOException) {
                    // A failure to read the error text is only printed; the function still returns
                    // null.
                    e.printStackTrace()
                }
                return null
            }
        } catch (exception: SocketTimeoutException) {
            // Timeouts and socket errors return null quietly. Only other exceptions, such as parse
            // errors or other I/O failures, are reported in the background.
            return null
        } catch (e: SocketException) {
            return null
        } catch (exception: Exception) {
            CoroutineLauncher.launch(
                CoroutineScope(Dispatchers.IO),
                ReportLootBoxesError(exception, context)
            )
            exception.printStackTrace()
        }
        return null
    } else {
        return lootBoxCache
    }
}
