/*
 * Handles the server reply to a message sent under a temporary local id. A successful reply with a
 * body supplies data.message_id, which may raise the shared GlobalChat.lastMessageId and replaces
 * the local id in the chat adapter; other replies log the code and error text.
 */
package com.evvirio.vikiroom.messaging

import android.util.Log
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class SendMessageCallback(private val localId: String):
    Callback<JsonObject> {
    override fun onResponse(
        call: Call<JsonObject>,
        response: Response<JsonObject>
    ) {
        val raw = response.raw()
        if (raw.isSuccessful) {
            val body = response.body()
            if (body != null) {
                Log.d("TagLog-MessActivityLog", body.toString())
                val response = body
                try {
                    // A missing data object makes getAsJsonObject return null, so the chained get
                    // throws NullPointerException, caught below.
                    val id = response.getAsJsonObject("data").get("message_id")
                    val intVal: Int
                    val strVal: String
                    // A missing or JSON-null message_id becomes -1 and "-1", and the adapter entry
                    // is still updated with "-1".
                    if (id == null || id is JsonNull) {
                        intVal = -1
                        strVal = "-1"
                    } else {
                        intVal = id.asInt
                        strVal = id.asString
                    }
                    if (GlobalChat.lastMessageId < intVal) GlobalChat.lastMessageId = intVal
                    GlobalChat.adapter.updateMessageIdById(localId, strVal)
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }
                return
            }
        }
        try {
            response.errorBody()?.let { err ->
                Log.e(
                    "TagLog-MessActivityLog",
                    "sendMessage: failed: ${raw.code} ${err.string()}"
                )
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onFailure(
        call: Call<JsonObject>,
        t: Throwable
    ) { t.printStackTrace() }
}
