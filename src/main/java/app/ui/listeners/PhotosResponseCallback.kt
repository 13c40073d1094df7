/*
 * Serves as the Retrofit callback for a profile's photo request and also holds two readers for
 * other payload kinds. onResponse walks the response array, adds an ImageState for each usable
 * photo to the profile's adapter and stores photo 1 as photoUrl. A failure, a non-ok status, a
 * finished photo loop and an unsuccessful or empty response each raise the profile's shared
 * counter. When the counter reaches 2, bindProfileViews runs.
 */
package app.ui.listeners

import android.os.Bundle
import android.util.Log
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.evvirio.vikiroom.profile.Public
import com.google.gson.JsonObject
import org.json.JSONObject
import java.io.IOException

/**
 * The payload type depends on which member is used: Bundle for getFirebaseSessionsEnabled,
 * JSONObject for getMediaType, Public for onResponse; the wrong type throws ClassCastException.
 */
class PhotosResponseCallback : Callback<JsonObject> {
    val payload: Any

    constructor(payload: Any) {
        this.payload = payload
    }

    /**
     * Returns null when the key is absent, so a caller can tell an unset flag from an explicit
     * false.
     */
    fun getFirebaseSessionsEnabled(): Boolean? {
        val bundle = payload as Bundle
        return if (bundle.containsKey("firebase_sessions_enabled")) {
            bundle.getBoolean("firebase_sessions_enabled")
        } else {
            null
        }
    }

    /**
     * Maps media_type 0 to 2 and 1 to 1. A missing key defaults to -1 and, like any other value,
     * gives 3; for example, media_type 5 returns 3.
     */
    fun getMediaType(): Int {
        val json = payload as JSONObject
        return when (json.optInt("media_type", -1)) {
            0 -> 2
            1 -> 1
            else -> 3
        }
    }

    override fun onFailure(call: Call<JsonObject>, throwable: Throwable) {
        throwable.printStackTrace()
        val prof = payload as Public
        // A failed request still counts toward the value of 2 that triggers bindProfileViews.
        prof.counter++
        if (prof.counter == 2) prof.bindProfileViews()
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        val originalResponse = response.raw()
        // A successful code with a null body falls through to the error branch below and still
        // raises the counter.
        if (originalResponse.isSuccessful) {
            val body = response.body()
            if (body != null) {
                val responseStr = body.toString()
                Log.d("TagLog-PublicActivity", "getAllPhotosById :$responseStr")

                // A body without a status field ends the callback here, so counter is not
                // raised and the profile stays unbound.
                val isOk = try {
                    (body as JsonObject).get("status").asString == "ok"
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    return
                }
                val prof = payload as Public
                try {
                    if (isOk) {
                        val photos = (body as JsonObject).get("response").asJsonArray
                        // Each element needs a photo_id and a photo field; a missing one raises a
                        // NullPointerException that the catch below absorbs.
                        for (i in 0 until photos.size()) {
                            val photo = photos.get(i).asJsonObject

                            val key = photo.get("photo_id").asString

                            // Only ids "1" to "5" are used and others are skipped. An empty photo
                            // ends the whole loop, so later entries are lost: with ids 1, 2 and 3,
                            // where 2 is empty, only 1 is added.
                            when (key) {
                                "1" -> {
                                    val value = photo.get("photo").asString
                                    if (value == "") {
                                        break
                                    }
                                    // Only photo 1 sets photoUrl, which ClickDispatcher2 later
                                    // reads with a non-null assertion.
                                    prof.photoUrl = value
                                    val draft = ImageState()
                                    draft.caption = value
                                    draft.ready = true
                                    prof.adapter.addItem(draft)
                                    // The continue only moves to the next element, because nothing
                                    // follows the when inside the loop.
                                    continue
                                }
                                "2", "3", "4", "5" -> {
                                    val value = photo.get("photo").asString
                                    if (value == "") {
                                        break
                                    }
                                    val draft = ImageState()
                                    draft.caption = value
                                    draft.ready = true
                                    prof.adapter.addItem(draft)
                                }
                            }
                        }
                    }
                    // the profile is bound once two loads have finished
                    prof.counter++
                    if (prof.counter == 2) {
                        prof.bindProfileViews()
                    }
                } catch (e: NullPointerException) {
                    // A NullPointerException thrown before the increment leaves the counter
                    // unchanged.
                    e.printStackTrace()
                }
                return
            }
        }

        try {
            val errorBody = response.errorBody()
            if (errorBody != null) {
                // errorBody.string() reads the response stream, which can throw the IOException
                // caught below.
                Log.e("TagLog-PublicActivity", "getAllPhotosById: " + "failed: " + originalResponse.code + " " + errorBody.string())
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val prof = payload as Public
        // Unsuccessful responses and empty bodies also count as finished loads.
        prof.counter++
        if (prof.counter == 2) prof.bindProfileViews()
    }
}
