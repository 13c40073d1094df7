/*
 * Handles the server's reply to the FCM token upload: a successful reply with a body is logged and
 * its status checked, while anything else logs the HTTP code with the error body.
 */
package app.maps

import android.util.Log

import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.IOException

/** The callback of the FCM token upload (setFcmToken). */
class MapHelper : Callback<JsonObject> {

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        t.printStackTrace()
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        val rawResponse = response.raw()
        if (rawResponse.isSuccessful) {
            val responseBody = response.body()
            if (responseBody != null) {
                Log.d("TagLog-MainActivity", "setFcmToken: $responseBody")
                val obj = responseBody as JsonObject
                // A status of "error" ends handling without logging anything further.
                if (obj.get("status").asString == "error") {
                    return
                }
                val rsp = obj.get("response")
                rsp.asString
                return
            }
        }
        // Reached for a non-2xx reply or an empty body; reading the error body can throw
        // IOException, which is only printed.
        try {
            val errorBody = response.errorBody()
            if (errorBody != null) {
                Log.e(
                    "TagLog-MainActivity",
                    "setFcmToken: failed: " + rawResponse.code + " " + errorBody.string()
                )
                return
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
