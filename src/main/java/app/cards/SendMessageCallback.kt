/*
 * Handles the Retrofit result of sending a chat message to one dialog. A transport failure or an
 * "error" status shows a failure toast with vibration. A successful body becomes a Message, which
 * updates the matching dialog in GlobalChat's adapter and resets its unread count, and then a sent
 * toast is shown. Other HTTP failures are only logged. A NullPointerException raised while parsing
 * falls back to the failure toast.
 */
package app.cards

import android.content.ContextWrapper
import android.util.Log
import app.ui.AlertToasts.ToastMaker as AlertToasts
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.GlobalChat
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog
import com.evvirio.vikiroom.messaging.chat.common.data.model.Message
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SendMessageCallback(private val context: ContextWrapper, private val text: String, private val dialogId: Int) : Callback<JsonObject> {
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        t.printStackTrace()
        Log.e("TagLog-FireFragment", "sendMessage: failed: " + t.message)
        AlertToasts.showToastWithVibration(context, R.string.failed_to_send_message)
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        val context = this.context
        try {
            val rawResponse = response.raw()
            if (rawResponse.isSuccessful && response.body() != null) {
                val asJsonObject = response.body() as JsonObject
                Log.d("TagLog-FireFragment", "sendMessage - FireFragment: $asJsonObject")
                // If the status key is missing, get returns null and asString throws a
                // NullPointerException, which the outer catch reports as a failed send.
                val asString = asJsonObject["status"].asString
                if (asString != null) {
                    if (asString == "error") {
                        AlertToasts.showToastWithVibration(context, R.string.failed_to_send_message)
                        return
                    }
                }
                // If the data object is missing, this gives null, so the next call throws a
                // NullPointerException and the failure toast is shown.
                val asJsonObject2 = asJsonObject.getAsJsonObject("data")
                asJsonObject2.getAsJsonObject("body")
                // A missing id fails as a NullPointerException, a JSON null falls back to "0"
                val messageId = asJsonObject2.get("message_id")!!
                val message = Message(
                    if (messageId !is JsonNull) messageId.asString else "0",
                    GlobalChat.companion,
                    this.text,
                    1
                )
                // Only dialogs already in hashMapDialogs are refreshed; for any other dialog, the
                // message is still reported as sent.
                if (GlobalChat.hashMapDialogs.containsKey(Integer.valueOf(this.dialogId))) {
                    GlobalChat.dialogsAdapter!!.updateDialogWithMessage(Integer.toString(this.dialogId), message)
                    val dialog: Dialog? = GlobalChat.hashMapDialogs.get(
                        Integer.valueOf(
                            this.dialogId
                        )
                    )
                    if (dialog != null) {
                        // Sending a message clears the dialog's unread count before the adapter
                        // redraws the item.
                        dialog.unreadCount = 0
                    }
                    GlobalChat.dialogsAdapter!!.updateItemById(dialog)
                }
                AlertToasts.showToastWithVibration(context, R.string.message_sent)
                return
            }
            // For a response that is not successful, the code logs the HTTP message and the error
            // body and shows no toast; a null error body ends the method silently.
            try {
                val errorBody = response.errorBody()
                if (errorBody != null) {
                    Log.e(
                        "TagLog-FireFragment",
                        "sendMessage: failed: " + rawResponse.message + " " + errorBody.string()
                    )
                    return
                }
            } catch (e: IOException) {
                e.printStackTrace()
                return
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
            AlertToasts.showToastWithVibration(context, R.string.failed_to_send_message)
        }
    }
}
