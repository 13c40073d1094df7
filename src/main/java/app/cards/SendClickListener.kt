/*
 * Sends the text in input to an existing chat from a bottom sheet, then closes the sheet. Text
 * that is empty after trimming shows an empty-message toast and leaves the sheet open.
 */
package app.cards

import android.content.ContextWrapper
import android.view.View
import app.api2.ApiClient
import app.ui.AlertToasts.ToastMaker as AlertToasts
import app.ui.UserPrefs as PrefsStore
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.evvirio.vikiroom.R

class SendClickListener(private val input : TextInputEditText,private val ownerId : String, private val chatId: String,
                        private val companionId: String, private val context: ContextWrapper, private val sheet: BottomSheetDialog) : View.OnClickListener {

    override fun onClick(v: View?) {

        val text: String = input.text.toString().trim()

        if (text != "") {

            // The untrimmed text is sent; trimming only serves the emptiness check.
            val message = input.text.toString()
            // chatId and companionId must be numeric strings, because toInt throws
            // NumberFormatException before any request is made.
            val chatIdInt = chatId.toInt()
            val companionIdInt = companionId.toInt()

            val superLikeToken = "Bearer " + PrefsStore.getToken(context)
            val call = ApiClient.instance.sendMessage(ownerId, message, chatIdInt, 1, companionIdInt, "4.1.0", "application/json", superLikeToken)
            // The request is queued and the sheet is dismissed at once, without waiting for
            // SendMessageCallback.
            call.enqueue(SendMessageCallback(context, message, chatIdInt))

            sheet.dismiss()

        } else {

            AlertToasts.show(context, R.string.txt_mess_empty)

        }
    }
}
