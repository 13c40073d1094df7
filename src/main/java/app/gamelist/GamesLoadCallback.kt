/*
 * Turns the server's game list reply into GameModel items in a GamesActivity and refreshes its
 * RecyclerView. When the HTTP reply succeeds and status is "ok", the items list is cleared and
 * rebuilt in array order. The progress bar is then hidden and the list shown. A non-"ok" status
 * changes nothing. Transport failures, and NullPointerException or IOException while parsing, are
 * reported through BackendErrorApi.reportCrash on the IO dispatcher, with host passed as its
 * argument.
 */
package app.gamelist

import android.util.Log
import android.view.View
import app.api.BackendErrorApi
import app.lang.ExceptionFormatter
import com.google.gson.JsonObject
import com.evvirio.vikiroom.games.GamesActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class GamesLoadCallback(val activity: GamesActivity, val host: GamesActivity) : Callback<JsonObject> {
  
  /**
   * The progress bar is left as it is, so a visible bar keeps the kind 0 GamesTask re-posting
   * itself and calling loadGames again.
   */
  override fun onFailure(call: Call<JsonObject>, throwable: Throwable) {
    CoroutineScope(Dispatchers.IO).launch {
      BackendErrorApi.reportCrash("23", ExceptionFormatter.format(throwable), host)
    }
    throwable.printStackTrace()
  }
  
  override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
    val raw = response.raw()
    try {
      val body = if (raw.isSuccessful) response.body() else null
      if (body != null) {
        Log.d("TagLog-GamesActivity", body.toString())
        if (body.get("status").asString == "ok") {
          val resp = body.get("response").asJsonArray
          
          // Show progress bar
          activity.progressBar.visibility = View.VISIBLE
          // The list is cleared before the loop. If an element lacks a field, the
          // NullPointerException is caught below after only the earlier items were added, and the
          // adapter is not notified.
          activity.items.clear()
          
          val size = resp.size()
          for (i in 0 until size) {
            // Each item's id is its array index, so the third element gets id 2. Every key must be
            // present, and "price" is read as an Int.
            val obj = resp.get(i).asJsonObject
            val item = GameModel(
              i.toLong(),
              obj.get("game_id").asString,
              obj.get("name").asString,
              obj.get("price").asInt,
              obj.get("desc").asString,
              obj.get("type").asString,
              obj.get("backcolor").asString,
              obj.get("textcolor").asString,
              obj.get("link").asString,
              obj.get("score").asString,
              obj.get("access").asString
            )
            activity.items.add(item)
          }
          
          // Hide progress bar
          activity.progressBar.visibility = View.GONE
          // With the bar hidden, the next GamesTask run removes its pending callbacks instead of
          // polling again.
          activity.recyclerView.visibility = View.VISIBLE
          // The whole list is refreshed, since the item count may differ from the old list.
          activity.adapter!!.notifyDataSetChanged()
        }
      } else {
        // An HTTP error status leaves the current items and progress bar untouched and only logs
        // the code and body.
        response.errorBody()?.let { errorBody ->
          Log.e("TagLog-GamesActivity", "getGames: failed: ${raw.code} ${errorBody.string()}")
        }
      }
    } catch (e: NullPointerException) {
      // This sends the same code as onFailure, so parse errors and transport failures are reported
      // alike.
      CoroutineScope(Dispatchers.IO).launch {
        BackendErrorApi.reportCrash("23", ExceptionFormatter.format(e), host)
      }
      e.printStackTrace()
    } catch (e: IOException) {
      CoroutineScope(Dispatchers.IO).launch {
        BackendErrorApi.reportCrash("23", ExceptionFormatter.format(e), host)
      }
      e.printStackTrace()
    }
  }
}
