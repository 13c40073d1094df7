/*
 * Handles the reply to sending a message to one chat. An "error" status in the body, a missing
 * data object, an HTTP error, a null body or a network failure each end in the same vibrating
 * "something wrong" toast. Otherwise it passes message and chatId on to DialogHelper.onNewMessage.
 * The context is kept for the toasts and for that call.
 */
package ui.share

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.google.gson.JsonObject
import android.content.Context
import android.util.Log
import app.chat.DialogHelper
import app.ui.AlertToasts
import java.io.IOException
import com.evvirio.vikiroom.R

class SendMessageCallback(
    val message: String,
    val chatId: Int,
    val context: Context
) : Callback<JsonObject> {
    override fun onResponse(
        call: Call<JsonObject>,
        response: Response<JsonObject>
    ) {
        if (response.raw().isSuccessful && response.body() != null) {
            try {
                val jsonObject: JsonObject = response.body()!!

                // Only the exact value "error" is treated as failure. If status is absent, get
                // returns null and the call throws NullPointerException, which leads to the toast
                // below.
                if (jsonObject.get("status").asString == "error") {
                    AlertToasts.ToastMaker.showToastWithVibration(context, R.string.something_wrong)
                    return
                }

                // If data is absent, the second call runs on null and throws NullPointerException,
                // so onNewMessage is reached only when data exists.
                jsonObject.getAsJsonObject("data").getAsJsonObject("body")

                DialogHelper.onNewMessage(message, chatId, 1, context, "-2", -1)
            } catch (e: NullPointerException) {
                e.printStackTrace()
                AlertToasts.ToastMaker.showToastWithVibration(context, R.string.something_wrong)
            }
        } else {
            try {
                response.errorBody()?.let {
                    Log.e("TagLog-ArticleShareBottomView", "sendMessage: failed: ${response.raw().message} ${it.string()}")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            AlertToasts.ToastMaker.showToastWithVibration(context, R.string.something_wrong)
        }
    }

    /**
     * A network failure is logged and a toast is shown, like the HTTP error path.
     */
    override fun onFailure(call: Call<JsonObject>, e: Throwable) {
        e.printStackTrace()
        Log.e("TagLog-ArticleShareBottomView", "sendMessage: failed: ${e.message}")
        AlertToasts.ToastMaker.showToastWithVibration(context, R.string.something_wrong)
    }
}
