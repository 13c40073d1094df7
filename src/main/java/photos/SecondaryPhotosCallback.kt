/*
 * Retrofit callback that appends the remaining photos to the profile's slider and then reports to
 * a counter shared on Public. The views are bound when counter reaches 2, so this load and one
 * other must both report, in either order. Failed calls, error codes and empty bodies also report,
 * so the screen binds even without extra photos.
 */
package photos

import android.util.Log
import app.ui.listeners.ImageState
import com.evvirio.vikiroom.profile.Public
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The photos after the first one, for a card whose first photo is already shown: each is added to
 * the slider, then the profile counts one more finished load.
 */
class SecondaryPhotosCallback(private val host: Public) : Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        val body = response.body()
        // A non-2xx code or a missing body still counts as finished, after logging the code.
        if (!response.isSuccessful || body == null) {
            Log.e("TagLog-PublicActivity", "getSecondaryPhotos: failed: ${response.code()}")
            host.counter++
            if (host.counter == 2) host.bindProfileViews()
            return
        }
        try {
            // Any status other than ok adds no photos but still counts toward the binding.
            if (body.get("status").asString == "ok") {
                for (photo in body.getAsJsonArray("response")) {
                    val url = photo.asJsonObject.get("photo").asString
                    // An empty address ends the loop, so later photos are skipped: addresses a,
                    // empty, b add only a.
                    if (url == "") break
                    val image = ImageState()
                    image.caption = url
                    // The item carries its address in caption and is marked ready.
                    image.ready = true
                    host.adapter.addItem(image)
                }
            }
            host.counter++
            if (host.counter == 2) host.bindProfileViews()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        t.printStackTrace()
        host.counter++
        if (host.counter == 2) host.bindProfileViews()
    }
}
