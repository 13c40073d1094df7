package app.gift.sheet

import android.app.Activity
import android.content.Context
import android.util.Log
import app.chat.DialogHelper
import app.ui.AlertToasts
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonObject
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.GlobalChat
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog
import com.evvirio.vikiroom.messaging.chat.common.data.model.Message
import com.evvirio.vikiroom.messaging.chat.common.data.model.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends the selected gift, then on success updates the dialogs list and any open chat; the sheet
 * is always dismissed afterwards.
 */
class GiftSendResultLambda(
    private val context: Context,
    private val sheet: BottomSheetDialog,
    private val giftRequest: GiftsAdapter,
    private val itemIndex: Int
) {
    /**
     * Must run on the main thread: only the network call is moved to IO, while adapters, views and
     * toasts are touched directly here.
     */
    suspend operator fun invoke() {
        var shouldScrollChatList = false

        // The blocking request runs on IO; the result is null on any failure, timeout or missing
        // connection.
        val result = withContext(Dispatchers.IO) {
            GiftSendRequestLambda(
                giftRequest,
                itemIndex,
                context
            ).invoke()
        }

        if (result != null) {
            when (result.status) {
                "yes" -> {
                    val myInfo = context.getSharedPreferences("User", Context.MODE_PRIVATE)

                    val idInt = myInfo.getString("id", "")
                    GlobalChat.ids = idInt
                    val nameStr = "${myInfo.getString("name", "")} ${myInfo.getString("secondName", "")}"
                    val sender = User(idInt, nameStr, null, null)

                    // Captured before the dialog is moved, so the list only scrolls back to the
                    // top if it was already at the top.
                    if(GlobalChat.dialogsList != null && !GlobalChat.dialogsList.canScrollVertically(-1)){
                        shouldScrollChatList = true
                    }

                    // forward message to write in dialogs list
                    val message1 = Message(result.messageId, GlobalChat.companion, result.text, 2, 0, result.price)

                    // check if chat exists in dialogs and write message
                    if(GlobalChat.hashMapDialogs != null && GlobalChat.hashMapDialogs.containsKey(result.chatId)){
                        val chat: Dialog? = GlobalChat.hashMapDialogs.get(result.chatId)

                        if(chat != null && GlobalChat.dialogsAdapter != null) {
                            // reset last message status and owner
                            chat.lastMessageStatus = 0
                            // Set after ids is refreshed from preferences above, so the owner is
                            // the current user.
                            chat.lastMessageOwnerId = GlobalChat.ids

                            // chat found, get its position and move it to index 1
                            val position = GlobalChat.dialogsAdapter.getDialogPosition(chat)
                            // Moves the dialog to index 1, not 0.
                            GlobalChat.dialogsAdapter.moveItem(position, 1)

                            // forward message to write in dialogs list
                            GlobalChat.dialogsAdapter.updateDialogWithMessage(chat.id, message1)
                        }
                    }

                    // check if chat currently opened in chat and write message
                    if(GlobalChat.dialogId != null && GlobalChat.adapter != null && GlobalChat.dialogId == result.chatId.toString()) {
                        // currently opened dialog, add message directly to the adapter
                        val message = Message(result.messageId, sender, result.text, 2, 0, result.price)
                        // The open chat gets the sender as author, while the dialogs list preview
                        // uses the companion.
                        GlobalChat.adapter.addToStart(message, true)
                    }

                    if(shouldScrollChatList){
                        // shouldScrollChatList is used so that only if user was scrolled to top it updates chat position
                        if(GlobalChat.dialogsList.layoutManager != null)
                            // Runs only when the list was at the top before the update, so a user
                            // scrolled further down keeps their place.
                            GlobalChat.dialogsList.layoutManager!!.scrollToPosition(0)
                    }

                    // Any status other than "yes" or "no" shows no toast, but the sheet is still
                    // closed and the activity finished.
                    AlertToasts.ToastMaker.showStringToast(context, R.string.factory_items_paid)
                }

                "no" -> {
                    val data: JsonObject? = result.conversation
                    // A "no" status carries the new conversation json, which is added to the
                    // dialogs.
                    DialogHelper.addDialogFromJson(data)
                    AlertToasts.ToastMaker.showStringToast(context, R.string.shop_buy_money_error)
                }
            }

            // The cast assumes the context is an Activity; any other context throws here.
            sheet.dismiss() // close sheet view
            (context as Activity).finish() // close the hosting activity
        }
        else{
            sheet.dismiss() // close sheet view
            // Null covers every failure path of the request, so one generic retry message is
            // shown.
            AlertToasts.ToastMaker.showStringToast(context, R.string.msg_error_try_again)
            Log.e(giftRequest.logTag, "showBottomSheetDialog: sendGift failed / coroutines")
        }
    }
}
