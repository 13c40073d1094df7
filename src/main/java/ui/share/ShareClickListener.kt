/*
 * Collects the selected chats into the shared selectedUsers list, then enqueues one send request
 * per chat, each with its own SendMessageCallback.
 */
package ui.share

import android.content.Context
import android.view.View
import app.api2.MainApi
import app.ui.AlertToasts
import app.ui.UserPrefs
import com.evvirio.vikiroom.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Sends the link to every chat selected in the share sheet and closes it; with none selected the
 * sheet stays open.
 */
class ShareClickListener(
    val selectedUsers: ArrayList<ChatItem>,
    val chats: ArrayList<ChatItem>,
    val context: Context,
    val url: String,
    val dialog: BottomSheetDialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Cleared first so choices from an earlier tap do not stay in the list.
        selectedUsers.clear()
        chats.filterTo(selectedUsers) { it.selected }
        if (selectedUsers.isEmpty()) {
            AlertToasts.ToastMaker.showStringToast(context, R.string.select_chat_to_share)
            return
        }
        // The token and the user's own id are read once and reused for every request.
        val auth = "Bearer " + UserPrefs.getToken(context)
        val myId = UserPrefs.getId(context)
        for (chat in selectedUsers) {
            // Requests run asynchronously, so the sheet closes before any answer comes; each
            // chat's result goes to a SendMessageCallback holding the link and that chat's id.
            MainApi.instance.sendMessage(myId, url, chat.chatId, 1, chat.companionId, "4.1.0", "application/json", auth)
                .enqueue(SendMessageCallback(url, chat.chatId, context))
        }
        dialog.dismiss()
    }
}
