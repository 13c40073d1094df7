/*
 * Handles the server's answer to a photo-hash check for profileId and decides whether the stored
 * photos are stale. When they are, it requests all profile photos, which AllPhotosCallback
 * handles, and saves the new hash. Retrofit's enqueue is asynchronous, so the hash is written
 * before the photo download has finished or even started.
 */
package com.evvirio.vikiroom

import retrofit2.Response
import retrofit2.Call
import retrofit2.Callback
import com.google.gson.JsonObject
import android.util.Log
import app.api2.MainApi
import app.ui.UserPrefs as PrefsStore
import java.io.IOException

class CheckHashCallback(
    private val activity: MainActivity,
    private val profileId: String
) : Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (!response.raw().isSuccessful || response.body() == null) {
            try {
                if (response.errorBody() != null) {
                    Log.e(
                        "TagLog-MainActivity",
                        "getCheckHashPhoto: failed: ${response.raw().code} ${response.errorBody()!!.string()}"
                    )
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return
        }

        val body = response.body()!!
        Log.d("TagLog-MainActivity", "getCheckHashPhoto: $body")

        try {
            // Any status other than "ok" leaves the photos and the hash untouched.
            if (body.get("status").asString != "ok") return
            val resp = body.get("response").asJsonObject
            val message = resp.get("message").asString

            val avatar = PrefsStore.getPhoto(activity, 1)
            // Reload all photos when the stored hash is invalid or the saved avatar is too long
            if (message == "invalid" || avatar.length > 220) {
                val bottomNavigation = MainActivity.bottomNavigation

                MainApi.instance.getAllProfilePhotos(
                    profileId,
                    "4.1.0",
                    "application/json",
                    "Bearer ${PrefsStore.getToken(activity)}"
                ).enqueue(AllPhotosCallback(activity))

                // The hash is stored whether or not the photo request queued above later succeeds.
                PrefsStore.setHashPhoto(activity, resp.get("photoHash").asString)
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        t.printStackTrace()
    }
}
