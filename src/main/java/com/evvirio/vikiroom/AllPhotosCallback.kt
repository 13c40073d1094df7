/*
 * Asynchronously receives a Retrofit response listing a profile's photos and saves the URLs of
 * photo ids 1, 2 and 3 into the user preferences through the given activity. It is enqueued by
 * CheckHashCallback when stored photos must be reloaded. Failed responses or network errors are
 * only logged, and stored photos stay as they were.
 */
package com.evvirio.vikiroom

import retrofit2.Response
import retrofit2.Call
import retrofit2.Callback
import com.google.gson.JsonObject
import android.util.Log
import app.ui.UserPrefs as PrefsStore
import java.io.IOException

class AllPhotosCallback(private val activity: MainActivity) : Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        // A non-2xx HTTP status or an empty body counts as failure: the code and error body are
        // logged and nothing is stored.
        if (!response.raw().isSuccessful || response.body() == null) {
            try {
                response.errorBody()?.let {
                    Log.e("TagLog-MainActivity", "getAllPhotosById: failed: ${response.raw().code} ${it.string()}")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return
        }

        val body = response.body()!!
        Log.d("TagLog-MainActivity", "getAllPhotosById: $body")

        try {
            if (body.get("status").asString == "ok") {
                val photosArray = body.get("response").asJsonArray
                for (i in 0 until photosArray.size()) {
                    val photoResponse = photosArray.get(i).asJsonObject
                    val photoId = photoResponse.get("photo_id").asInt
                    // Only slots 1 to 3 are kept, so an entry with photo_id 4 is skipped.
                    if (photoId == 1 || photoId == 2 || photoId == 3) {
                        val photoUrl = photoResponse.get("photo").asString
                        PrefsStore.setPhoto(photoUrl, photoId, activity)
                    }
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        t.printStackTrace()
    }
}
