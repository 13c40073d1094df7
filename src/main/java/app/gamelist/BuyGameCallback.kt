/*
 * Handles the server's reply to a game purchase request. When the HTTP reply succeeds and the
 * body's status is "ok", it shows a toast, calls PrefsStore.deductCoins with gameId and opens
 * GamesWeb with gameLink as the "link" extra. Any other status maps two known error texts to
 * toasts. Every path shows the buy button again and hides the progress bar, and the bottom sheet
 * is dismissed only when a body was parsed.
 */
package app.gamelist

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.gson.JsonObject
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.games.GamesWeb
import app.lang.ExceptionFormatter
import app.ui.AlertToasts.ToastMaker as AlertToasts
import app.ui.UserPrefs as PrefsStore
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class BuyGameCallback(
  val context: Context,
  val buyButton: MaterialButton,
  val progressBar: ProgressBar,
  val gameId: Int,
  val gameLink: String,
  val dialog: BottomSheetDialog,
) : Callback<JsonObject> {
  
  /**
   * On a transport failure no toast is shown and the dialog stays open; the button and spinner are
   * only swapped back.
   */
  override fun onFailure(call: Call<JsonObject>, throwable: Throwable) {
    throwable.message
    buyButton.visibility = View.VISIBLE
    progressBar.visibility = View.GONE
  }
  
  override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
    val raw = response.raw()
    try {
      // A non-2xx status leaves body null, so control falls to the error branch; a 2xx reply with
      // no body goes the same way.
      val body = if (raw.isSuccessful) response.body() else null
      if (body != null) {
        Log.d("TagLog-GamesActivity", body.toString())
        // JsonObject.get returns null for an absent key, so a reply without "status" throws
        // NullPointerException, which is caught below.
        if (body.get("status").asString == "ok") {
          body.get("response").asString
          AlertToasts.showToastWithVibration(context, R.string.game_list1)
          PrefsStore.deductCoins(context, gameId)
          val intent = Intent(context, GamesWeb::class.java)
          intent.putExtra("link", gameLink)
          context.startActivity(intent)
        } else {
          // Error texts are matched exactly: unknown text shows no toast but still dismisses the
          // dialog, and a missing "error" key throws into the catch.
          when (body.get("error").asString) {
            "The game has already been purchased" -> AlertToasts.showToastWithVibration(context, R.string.game_list3)
            "The game is free" -> AlertToasts.showToastWithVibration(context, R.string.game_list2)
          }
        }
        buyButton.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        dialog.dismiss()
      } else {
        // The error body is read here only to log it with the HTTP code.
        response.errorBody()?.let { errorBody ->
          Log.e("TagLog-GamesActivity", "postBuyGame: failed: ${raw.code} ${errorBody.string()}")
        }
        AlertToasts.showToastWithVibration(context, R.string.connection_utils_alerts1)
        buyButton.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
      }
    } catch (e: NullPointerException) {
      Log.e("TagLog-GamesActivity", "getBuyGame: failed: ${ExceptionFormatter.format(e)}")
      AlertToasts.showToastWithVibration(context, R.string.connection_utils_alerts1)
      buyButton.visibility = View.VISIBLE
      progressBar.visibility = View.GONE
    } catch (e: IOException) {
      Log.e("TagLog-GamesActivity", "getBuyGame: failed: ${ExceptionFormatter.format(e)}")
      AlertToasts.showToastWithVibration(context, R.string.connection_utils_alerts1)
      buyButton.visibility = View.VISIBLE
      progressBar.visibility = View.GONE
    }
  }
}
