/*
 * Retrofit callback for a give-vikicoins request that reads a JSON reply whose "status" field
 * selects a success path, a known error, or a fallback. Each outcome is reported with a short
 * vibration and a centered toast. On success it either hands the new message to DialogHelper for
 * an existing conversation or adds the conversation object it received. It then calls
 * PrefsStore.deductCoins and dismisses the bottom sheet. Every exit path calls
 * Public.ProfileUtils.swapVisibility with the progress bar and the button: transport failure,
 * non-2xx reply, each status branch and each caught parse error.
 */
package com.evvirio.vikiroom.profile

import retrofit2.Response
import retrofit2.Call
import retrofit2.Callback
import com.google.gson.JsonObject
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.ProgressBar
import android.widget.Toast
import app.chat.DialogHelper
import app.ui.UserPrefs as PrefsStore
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.evvirio.vikiroom.buy.VikiCoins
import java.io.IOException

/**
 * Handles the reply to a give-vikicoins request: shows the outcome and restores the button.
 */
class VikicoinsGiftCallback(
    val context: Context,
    val scriptEngine: ProgressBar,
    val network: BottomSheetDialog,
    val options: MaterialButton,
    val targetId: String,
) : Callback<JsonObject> {

    /**
     * Retrofit calls this for transport problems such as no connection or a timeout, and when the
     * body can't be converted. Only the stack trace is printed here; no toast is shown to the
     * user.
     */
    override fun onFailure(call: Call<JsonObject>, error: Throwable) {
        error.printStackTrace()
        Public.ProfileUtils.swapVisibility(scriptEngine, options)
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        val rawResp = response.raw()
        // Only a 2xx reply with a parsed body enters the JSON handling. Any other reply skips this
        // block and falls through to the error-body logging at the end of the method.
        if (rawResp.isSuccessful && response.body() != null) {
            val body = response.body()!!
            Log.d("TagLog-PublicActivity", body.toString())
            try {
                // Gson's JsonObject.get returns null for an absent key. A reply that lacks
                // "status", "message", "message_id" or another read field therefore throws
                // NullPointerException on the chained call, which the catch below handles as an
                // unknown error.
                val modulePath = body.get("status").asString
                if (modulePath == "ok") {
                    val newMessageJson = body.get("new_message").asJsonObject
                    val chatId: Int
                    // A convExists value other than "yes" or "no" runs neither branch. It still
                    // reaches the coin deduction and the dismissal after the when.
                    when (newMessageJson.get("convExists").asString) {
                        "yes" -> {
                            chatId = newMessageJson.get("chat_id").asInt
                            val messageText = body.get("message").asString
                            val messageId = body.get("message_id").asString
                            // targetId must hold an integer string, since toInt throws
                            // NumberFormatException otherwise. The same value is also passed to
                            // deductCoins below.
                            DialogHelper.onNewMessage(messageText, chatId, 3, context, messageId,
                                targetId.toInt())
                            val sent = context.resources.getString(com.evvirio.vikiroom.R.string.profile_message_dialog_sent)
                            val msgText = android.text.SpannableString(sent)
                            // An AlignmentSpan centers the toast text. The same span, 60 ms
                            // one-shot vibration at default amplitude, and short toast are
                            // repeated in every branch below.
                            msgText.setSpan(android.text.style.AlignmentSpan.Standard(android.text.Layout.Alignment.ALIGN_CENTER), 0, sent.length - 1, android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                            val vibrator = context.getSystemService(android.os.Vibrator::class.java)
                            if (vibrator != null) {
                                vibrator.vibrate(android.os.VibrationEffect.createOneShot(60, android.os.VibrationEffect.DEFAULT_AMPLITUDE))
                                Toast.makeText(context, msgText, Toast.LENGTH_SHORT).show()
                            }
                        }
                        "no" -> {
                            val conversation = newMessageJson.get("conversation").asJsonObject
                            // For a new conversation the server sends the whole conversation
                            // object. That object is added to the dialog list instead of a single
                            // message being posted.
                            DialogHelper.addDialogFromJson(conversation)
                            val unknownConvMessage = context.resources.getString(com.evvirio.vikiroom.R.string.unkown_conv_sent)
                            val msgText = android.text.SpannableString(unknownConvMessage)
                            msgText.setSpan(android.text.style.AlignmentSpan.Standard(android.text.Layout.Alignment.ALIGN_CENTER), 0, unknownConvMessage.length - 1, android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                            val vibrator = context.getSystemService(android.os.Vibrator::class.java)
                            if (vibrator != null) {
                                vibrator.vibrate(android.os.VibrationEffect.createOneShot(60, android.os.VibrationEffect.DEFAULT_AMPLITUDE))
                                Toast.makeText(context, msgText, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    // Runs after either convExists branch has shown its toast, and before the
                    // bottom sheet is dismissed. It does not run for an "error" status or any
                    // other status.
                    PrefsStore.deductCoins(context, targetId.toInt())
                    network.dismiss()
                } else if (modulePath == "error") {
                    // Only the exact text "Not enough vikicoins!" shows a message and opens the
                    // VikiCoins screen. Any other error text shows nothing and goes straight to
                    // the visibility swap below.
                    val errorText = body.get("error").asString
                    if (errorText == "Not enough vikicoins!") {
                        val sent = context.resources.getString(com.evvirio.vikiroom.R.string.noenough_coins)
                        val msgText = android.text.SpannableString(sent)
                        msgText.setSpan(android.text.style.AlignmentSpan.Standard(android.text.Layout.Alignment.ALIGN_CENTER), 0, sent.length - 1, android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                        val vibrator = context.getSystemService(android.os.Vibrator::class.java)
                        if (vibrator != null) {
                            vibrator.vibrate(android.os.VibrationEffect.createOneShot(60, android.os.VibrationEffect.DEFAULT_AMPLITUDE))
                            Toast.makeText(context, msgText, Toast.LENGTH_SHORT).show()
                        }
                        context.startActivity(Intent(context, VikiCoins::class.java))
                    }
                } else {
                    // Reached for any status that is neither "ok" nor "error". For example,
                    // "pending" shows the generic unknown-error toast.
                    val unknownConv = context.getString(com.evvirio.vikiroom.R.string.unkown_error)
                    val msgText = android.text.SpannableString(unknownConv)
                    msgText.setSpan(android.text.style.AlignmentSpan.Standard(android.text.Layout.Alignment.ALIGN_CENTER), 0, unknownConv.length - 1, android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    val vibrator = context.getSystemService(android.os.Vibrator::class.java)
                    if (vibrator != null) {
                        vibrator.vibrate(android.os.VibrationEffect.createOneShot(60, android.os.VibrationEffect.DEFAULT_AMPLITUDE))
                        Toast.makeText(context, msgText, Toast.LENGTH_SHORT).show()
                    }
                }
                // Every status branch ends here. The return keeps the non-2xx error-body logging
                // below from also running for a successful reply.
                Public.ProfileUtils.swapVisibility(scriptEngine, options)
                return
            } catch (e: NullPointerException) {
                val unknownError = context.getString(com.evvirio.vikiroom.R.string.unkown_error)
                val msgText = android.text.SpannableString(unknownError)
                msgText.setSpan(android.text.style.AlignmentSpan.Standard(android.text.Layout.Alignment.ALIGN_CENTER), 0, unknownError.length - 1, android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                val vibrator = context.getSystemService(android.os.Vibrator::class.java)
                if (vibrator != null) {
                    vibrator.vibrate(android.os.VibrationEffect.createOneShot(60, android.os.VibrationEffect.DEFAULT_AMPLITUDE))
                    Toast.makeText(context, msgText, Toast.LENGTH_SHORT).show()
                }
                Public.ProfileUtils.swapVisibility(scriptEngine, options)
                e.printStackTrace()
                return
            } catch (e: UnsupportedOperationException) {
                val unknownError = context.getString(com.evvirio.vikiroom.R.string.unkown_error)
                val msgText = android.text.SpannableString(unknownError)
                msgText.setSpan(android.text.style.AlignmentSpan.Standard(android.text.Layout.Alignment.ALIGN_CENTER), 0, unknownError.length - 1, android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                val vibrator = context.getSystemService(android.os.Vibrator::class.java)
                if (vibrator != null) {
                    vibrator.vibrate(android.os.VibrationEffect.createOneShot(60, android.os.VibrationEffect.DEFAULT_AMPLITUDE))
                    Toast.makeText(context, msgText, Toast.LENGTH_SHORT).show()
                }
                Public.ProfileUtils.swapVisibility(scriptEngine, options)
                e.printStackTrace()
                return
            }
        }
        try {
            // string() consumes the error body stream and can throw IOException, which is only
            // printed. Either way, the visibility swap still runs afterwards.
            val errorBody = response.errorBody()
            if (errorBody != null) Log.e("TagLog-PublicActivity", "postGiveVikicoins: failed: ${rawResp.code} ${errorBody.string()}")
        } catch (e: IOException) {
            e.printStackTrace()
        }
        Public.ProfileUtils.swapVisibility(scriptEngine, options)
    }
}
