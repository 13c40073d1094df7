/*
 * Handles the Retrofit reply to posting a message from the card screen. A successful HTTP reply is
 * read as JSON with a status field. On ok, an existing conversation gets a sent toast, and if its
 * chat is cached in GlobalChat.hashMapDialogs it also gets an action sheet with the message. A new
 * conversation is added through DialogHelper. On error, only the blacklist text is mapped to a
 * toast. Any other reply logs the error body and shows a centred generic error toast.
 */
package app.cards

import android.content.Context
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AlignmentSpan
import android.util.Log
import android.widget.Toast
import app.chat.DialogHelper
import app.ui.AlertToasts.ToastMaker as AlertToasts
import app.ui.SheetDialogs
import com.google.gson.JsonObject
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.GlobalChat
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FireMessageCallback (private val context: Context, private val message: String) : Callback<JsonObject> {

    /**
     * Network and conversion failures only print the stack trace, so the user sees nothing.
     */
    override fun onFailure(call: Call<JsonObject>, e: Throwable) {
        e.printStackTrace()
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

        val raw = response.raw()

        if (raw.isSuccessful) {

            response.body()?.let { body ->

                Log.d("TagLog-FireFragment", "Fire message: $body")

                try {

                    // Gson lookups of missing keys give null, and the NullPointerException that
                    // follows is caught below and turned into the generic error toast. An unknown
                    // status value falls through with no feedback.
                    when(body["status"].asString) {

                        "ok" -> {

                            body["response"].asJsonObject.let { response ->

                                when(response["convExists"].asString) {

                                    "yes" -> {

                                        AlertToasts.show(context, R.string.txtMessageSend)
                                        val chatId: Int = response["chat_id"].asInt

                                        if (GlobalChat.hashMapDialogs.containsKey(chatId)) {
                                            // The elvis return leaves onResponse if the lookup
                                            // still yields null after the containsKey check.
                                            val conversation: Dialog = GlobalChat.hashMapDialogs [chatId] ?: return
                                            SheetDialogs.showDialogAction(message, conversation, context)
                                        }
                                    }

                                    "no" -> {
                                        DialogHelper.addDialogFromJson(response.getAsJsonObject("conversation"))
                                        AlertToasts.show(context, R.string.txtDialogStart)
                                    }

                                }
                            }
                        }

                        "error" -> {

                            val error: String = body["error"].asString

                            when(error) {

                                "You are in the blacklist" -> AlertToasts.show(context, R.string.txtDialogBlackList)
                            }
                        }
                    }


                } catch (e: NullPointerException) {

                    e.printStackTrace()
                    AlertToasts.show(context, R.string.txtUndefinedError)
                }
                // Returning here keeps a successful HTTP reply from also reaching the error-body
                // logging and the failure toast below.
                return
            }
        }

        try {

           // errorBody().string() reads the stream and can throw IOException, which is only
           // printed, so the toast still shows.
           response.errorBody()?.let { errorBody ->

               val errorMsg = raw.message + " " + errorBody.string()

               Log.e("TagLog-FireFragment", "postFireMessage: failed: $errorMsg")

           }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // centered toast with the generic error text
        val text = context.resources.getString(R.string.txtUndefinedError)
        val centered = SpannableString(text)
        centered.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, text.length - 1,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        Toast.makeText(context, centered, Toast.LENGTH_SHORT).show()
    }
}
