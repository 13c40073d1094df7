/*
 * Looks up one game by its code, then either opens its offer sheet or shows a "not available"
 * toast. GameLaunchCoroutine.execute fetches on IO through GameFetchCoroutine, then continues on
 * the caller's dispatcher to show the result. The fetch sends a request only over Wi-Fi, cellular
 * or Ethernet. It builds a GameModel from the first entry of the "response" array. It returns null
 * for a missing network, non-2xx or non-"ok" replies, an empty array, any missing field, or a
 * timeout or I/O error.
 */
package app.ui

import app.ui.UserPrefs.getToken
import app.ui.UserPrefs.getLanguage
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AlignmentSpan
import android.util.Log
import android.widget.Toast
import com.evvirio.vikiroom.MainActivity
import app.api.ReportIoErrorMain
import app.api.ReportResponseErrorMain
import app.api2.mainApi
import app.ui.SheetDialogs.showGameOffer
import app.gamelist.GameModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.SocketTimeoutException

class GameLaunchCoroutine(
    private val activity: MainActivity,
    private val gameCode: String,
) {
    /**
     * Shows a Toast or a sheet after the IO step, so it must be called on the main thread.
     */
    suspend fun execute() {
        val game = withContext(Dispatchers.IO) {
            GameFetchCoroutine(activity, gameCode).execute()
        }
        // null means no game could be fetched, for any of the reasons handled in
        // GameFetchCoroutine.
        if (game == null) {
            val string = SpannableString("This game is not available")
            // Applies centre alignment to the toast text, starting at index 0.
            string.setSpan(
                AlignmentSpan.Standard(
                    Layout.Alignment.ALIGN_CENTER,
                ),
                0,
                25,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE,
            )
            // The toast below is shown only when a Vibrator service exists; with none, nothing is
            // shown.
            val vibrator = activity.getSystemService(Vibrator::class.java)
            if (vibrator != null) {
                // A 60 ms pulse; -1 is VibrationEffect.DEFAULT_AMPLITUDE.
                vibrator.vibrate(VibrationEffect.createOneShot(60, -1))
                val toast = Toast.makeText(
                    activity,
                    string,
                    Toast.LENGTH_SHORT,
                )
                toast.show()
            }
        } else {
            showGameOffer(
                game,
                activity,
            )
        }
    }

    /**
     * Sends the get-game request and parses the reply into a GameModel or null.
     */
    class GameFetchCoroutine(
        private val activity: MainActivity,
        private val gameCode: String,
    ) {
        /**
         * result stays null unless every check below passes; the call blocks, so it runs on IO.
         */
        suspend fun execute(): GameModel? {
            var result: GameModel? = null
            // Token and language are read up front and placed in the request's path or headers.
            val token = getToken(activity)
            val apiCall = mainApi.getGame(
                gameCode,
                getLanguage(activity),
                "4.1.0",
                "application/json",
                "Bearer $token",
            )
            val connectivityManager =
                activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Only call the API when a usable transport is available
            connectivityManager.activeNetwork?.let { networkId ->
                val networkCapabilities = connectivityManager.getNetworkCapabilities(networkId)
                networkCapabilities?.let { netCap ->
                    when {
                        // `or` checks all three transports; any match allows the request, and
                        // other transports skip it entirely.
                        netCap.hasTransport(
                            NetworkCapabilities.TRANSPORT_WIFI,
                        ) or netCap.hasTransport(
                            NetworkCapabilities.TRANSPORT_CELLULAR,
                        ) or netCap.hasTransport(
                            NetworkCapabilities.TRANSPORT_ETHERNET,
                        ) -> {
                            try {
                                val response = apiCall.execute()
                                if (response.raw().isSuccessful) {
                                    val body = response.body()
                                    if (body != null) {
                                        Log.d(
                                            "TagLog-GameApi",
                                            body.toString(),
                                        )
                                        // Only "ok" replies are parsed; any other status leaves
                                        // result null.
                                        if (body["status"].asString == "ok") {
                                            val responseBody = body["response"].asJsonArray
                                            if (responseBody.isEmpty().not()) {
                                                // Only the first array element is used; further
                                                // entries are ignored.
                                                val game = responseBody[0].asJsonObject
                                                // Each field is required; a missing one returns at
                                                // once. result is still null here, so the `return
                                                // null` on price behaves like the rest.
                                                val id = game["game_id"]?.asString ?: return result
                                                val name = game["name"]?.asString ?: return result
                                                val price = game["price"]?.asInt ?: return null
                                                val desc = game["desc"]?.asString ?: return result
                                                val type = game["type"]?.asString ?: return result
                                                val backcolor = game["backcolor"]?.asString ?: return result
                                                val textcolor = game["textcolor"]?.asString ?: return result
                                                val link = game["link"]?.asString ?: return result
                                                val isAvailable = game["access"]?.asString ?: return result
                                                // Wraps the parsed fields; the fixed arguments 1 and
                                                // "0" are passed as they stand.
                                                result = GameModel(1, id, name, price, desc, type, backcolor, textcolor, link, "0", isAvailable)
                                            }
                                        }
                                    }
                                } else {
                                    try {
                                        val errorBody = response.errorBody()
                                        if (errorBody != null) {
                                            // Builds the log line from the HTTP code and the error
                                            // body object.
                                            val responseInfo = response.raw().code.toString() + " " + errorBody
                                            Log.e(
                                                "TagLog-GameApi",
                                                "getGameById: failed: $responseInfo",
                                            )
                                            // Reports the failed response in a new IO scope that
                                            // is not awaited; result stays null.
                                            CoroutineScope(Dispatchers.IO).async {
                                                ReportResponseErrorMain(
                                                    response,
                                                    activity,
                                                )
                                            }
                                        }
                                    } catch (e: IOException) {
                                        // An IOException raised here is reported the same
                                        // fire-and-forget way and printed.
                                        CoroutineScope(Dispatchers.IO).async {
                                            ReportIoErrorMain(
                                                e,
                                                activity,
                                            )
                                        }
                                        e.printStackTrace()
                                    }
                                }
                            } catch (e: SocketTimeoutException) {
                            } catch (e: IOException) {
                                // SocketTimeoutException is an IOException subclass, so the
                                // earlier catch takes timeouts silently; other I/O errors are
                                // printed here. Both leave result null.
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
            // The built GameModel, or null on any failure.
            return result
        }
    }
}
