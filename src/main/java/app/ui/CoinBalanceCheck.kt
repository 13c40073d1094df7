/*
 * Runs a check-and-buy request for a service, and on success asks the server to update the
 * scoreboard and puts the current user at the top of the shown list. checkBalance runs the
 * purchase call on an IO coroutine and branches on its integer result. On 0 it runs the scoreboard
 * request on IO as well, then makes view changes back on the caller's dispatcher. rows is edited
 * in place and then the adapter is told the whole data set changed, so rows must be the list the
 * adapter shows. settingsHolder must be a UiState.Success for the price to be read.
 */
package app.ui

import app.ui.AlertToasts.ToastMaker
import android.content.Intent
import android.net.ConnectivityManager
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import app.api.UseServiceApi
import app.gamedata.GameOptions
import app.ranking.ScoreAdapter
import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.gson.JsonObject
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.buy.VikiCoins
import app.chest2.ChestFragment.Companion.showCurrentUser as hasUserProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import app.api2.ApiClient
import profile.model.Service as Service2
import retrofit2.Response
import scores.ScoreItem
import state.UiState
import java.io.IOException

class CoinBalanceCheck(
    val activity: Context,
    val progressBar: ProgressBar?,
    val buyButton: MaterialButton,
    val rows: ArrayList<ScoreItem>,
    val currentUserId: String,
    val adapter: ScoreAdapter,
    val sheet: BottomSheetDialog,
    val settingsHolder: UiState<Service2?>
) {
    suspend fun checkBalance() {
        val checkCostRequest = CoroutineScope(Dispatchers.IO).async {
            // The price falls back to 10 when the success value or its price is null.
            val intExtra = (settingsHolder as UiState.Success<Service2?>).value?.price ?: 10
            UseServiceApi.checkAndBuyService(GameOptions("5", "", intExtra, "", null, null), activity)
        }.await()
        // A result of 1 opens the VikiCoins activity and swaps the progress bar back to the buy
        // button before returning.
        if (checkCostRequest == 1) {
            activity.startActivity(Intent(activity, VikiCoins::class.java))
            progressBar?.visibility = View.GONE
            buyButton.visibility = View.VISIBLE
            return
        }
        // A result of -1 shows an error toast and restores the button the same way.
        if (checkCostRequest == -1) {
            ToastMaker.showToastWithVibration(activity, R.string.something_went_wrong)
            progressBar?.visibility = View.GONE
            buyButton.visibility = View.VISIBLE
            return
        }
        // Only 0 continues; any other result returns without touching the views.
        if (checkCostRequest == 0) {
            // Yields true or false from the response status, and null when there is no active
            // network, no matching transport, an IOException, or no usable response body.
            val booleanValue = withContext(Dispatchers.IO) {
                val token = UserPrefs.getToken(activity)
                val language = UserPrefs.getLanguage(activity)
                UserPrefs.getId(activity)
                val request = ApiClient.api
                    .updateScoreboard(language, "4.1.0", "application/json", "Bearer $token")
                val networkRequest = activity.getSystemService("connectivity") as ConnectivityManager
                val activeNetwork = networkRequest.getActiveNetwork()
                if (activeNetwork != null) {
                    val networkCapabilities = networkRequest.getNetworkCapabilities(activeNetwork)
                    if (networkCapabilities != null) {
                        // Wi-Fi, cellular or ethernet
                        if (networkCapabilities.hasTransport(1) || networkCapabilities.hasTransport(0) || networkCapabilities.hasTransport(3)) {
                            var response: Response<JsonObject>? = null
                            try {
                                response = request.execute()
                            } catch (_: IOException) {
                            }
                            if (response != null) {
                                if (response.isSuccessful) {
                                    val jsonObject = response.body()
                                    if (jsonObject != null) {
                                        // True only when the body's status field is the string ok.
                                        return@withContext jsonObject.get("status").asString.equals("ok")
                                    }
                                }
                                // Reached for unsuccessful responses and for successful ones with
                                // no body; the error body is logged when present, and the block
                                // then yields null.
                                try {
                                    val errorBody = response.errorBody()
                                    if (errorBody != null) {
                                        Log.e("TagLog-ServicesApi", "getToTheTop: failed: ${response.message()} ${errorBody.string()}")
                                    }
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
                null
            }
            // False or null leaves the sheet open and the progress bar as it was.
            if (booleanValue == true) {
                hasUserProfile = true
                // Move the current user's row to the top of the list
                val rowIterator = rows.iterator()
                var item: ScoreItem?
                while (true) {
                    if (!rowIterator.hasNext()) {
                        item = null
                        break
                    }
                    item = rowIterator.next()

                    if (item.userId.toString() == currentUserId) {
                        break
                    }
                }
                val currentItem = item
                if (currentItem != null) {
                    rows.remove(currentItem)
                }
                val userPrefs = activity.getSharedPreferences("User", 0)
                val name = userPrefs.getString("name", "")
                val lastName = userPrefs.getString("secondName", "")
                // For example, "Ann" and "Lee" give "Ann Lee"; with both names missing, fullName
                // is a single space.
                val fullName = "$name $lastName"
                val editPrefs = activity.getSharedPreferences("Edit", 0)
                val location = editPrefs.getString("locationAddress", "") ?: ""
                // For example, rows [A, B, Me, C] become [Me', A, B, C], where Me' is the new
                // item; with no match, the list grows by one at the front.
                rows.add(0, ScoreItem(currentUserId, fullName, 1, UserPrefs.getPhoto(activity, 1), location, UserPrefs.isPremium(activity), null))
                // The whole list is refreshed, since the remove and insert may shift rows.
                adapter.notifyDataSetChanged()
                ToastMaker.showToastWithVibration(activity, R.string.notes_saved_successfully)
                sheet.dismiss()
            }
        }
    }
}
