/*
 * Handles the reply to a post-seen request by logging only. A failed HTTP status or missing body
 * is logged with its code and error text when an error body exists, and transport failures print
 * the stack trace and a formatted message; nothing is retried.
 */
package com.evvirio.vikiroom.messaging

import android.util.Log
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.lang.ExceptionFormatter
import java.io.IOException

class PostSeenCallback: Callback<JsonObject> {
    override fun onResponse(
        call: Call<JsonObject>,
        response: Response<JsonObject>
    ) {
        val raw = response.raw()
        // Reading the error body with string() can throw IOException, which the catch below logs.
        try {
            if (!raw.isSuccessful ||
                response.body() == null
            ) {
                response.errorBody()?.let { err ->
                    Log.e("TagLog-MessActivityLog", "postSeenVikiroomChat: failed: ${raw.code} ${err.string()}")
                    return
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e("TagLog-MessActivityLog", "postSeen NPE: failed: ${ExceptionFormatter.format(e)}")
        }
    }

    override fun onFailure(
        call: Call<JsonObject>,
        t: Throwable
    ) {
        t.printStackTrace()
        Log.e("TagLog-MessActivityLog", "postSeen: failed: ${ExceptionFormatter.format(t)}")
    }
}
