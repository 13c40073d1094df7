/*
 * Opens a chat from a bottom-sheet dialog in two awaited backend steps. useFire runs first: on
 * success the local coin balance drops by amenityCost, and on failure a toast is shown and the job
 * stops. openChat runs next, and its convExists field picks the path. A new conversation is stored
 * and opened in MessActivity, an existing one is shown through SheetDialogs, and any other answer
 * restores the dialog. The loading layout replaces the dialog content while the job runs and is
 * swapped back when either step fails.
 */
package app.facephoto

import android.content.Context
import android.content.Intent
import android.view.View
import app.api.ChatUtils
import app.api.FireMessageApi
import app.chat.DialogHelper
import app.encoding.CoroutineLauncher
import app.ui.AlertToasts.ToastMaker as AlertToasts
import app.ui.UserPrefs as PrefsStore
import app.ui.SheetDialogs
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.buy.VikiCoins
import com.evvirio.vikiroom.messaging.GlobalChat
import com.evvirio.vikiroom.messaging.MessActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers

class OpenChatDialogJob(
    private val loadingLayout: View,
    private val dialogContent: View,
    private val context: Context,
    private val amenityCost: Int,
    private val dialog: com.google.android.material.bottomsheet.BottomSheetDialog,
    private val fromUserId: String,
    private val hostId: String
) {

    /**
     * Both network calls run on new IO scopes and are awaited, so every view change here happens
     * in the caller's coroutine context.
     */
    suspend operator fun invoke() {

        loadingLayout.visibility = View.VISIBLE
        dialogContent.visibility = View.GONE

        val subscriptionResult = CoroutineLauncher.async(
            CoroutineScope(Dispatchers.IO),
            block = { FireMessageApi.useFire(context,fromUserId) }
        ).await()

        if(subscriptionResult.success) {
            PrefsStore.deductCoins(context,amenityCost)
        } else {

            // Error "vc" gets its own toast and opens another activity; any other error gets the
            // generic message.
            if(subscriptionResult.error == "vc"){
                AlertToasts.showToastWithVibration(context, R.string.notEnoughVIKIC)
                context.startActivity(Intent(context, VikiCoins::class.java))
                loadingLayout.visibility = View.GONE
                dialogContent.visibility = View.VISIBLE
            } else {
                loadingLayout.visibility = View.GONE
                dialogContent.visibility = View.VISIBLE
                AlertToasts.showToastWithVibration(context, R.string.something_went_wrong)
            }
            return
        }


        val result = CoroutineLauncher.async(
            CoroutineScope(Dispatchers.IO),
            block = {
                FireMessageApi.openChat(fromUserId,hostId,context)
            }
        ).await()

        // A null result, a missing field, or any value other than "no" or "yes" falls through to
        // the generic error branch.
        val convExists = result?.get("convExists")?.asString
        if (convExists == "no") {
            val prefs = context.getSharedPreferences("User", 0)
            // The fm counter is written only when it stays non-negative: 3 becomes 2, while 0
            // would give -1 and is left unwritten.
            val fmCount = prefs.getInt("fm", 0) - 1
            if (fmCount >= 0) {
                prefs.edit().putInt("fm", fmCount).apply()
            }

            // result cannot be null here because convExists was read from it.
            val dialog1 = result!!.getAsJsonObject("conversation")
            DialogHelper.addDialogFromJson(dialog1)
            val chatId = dialog1.get("chatId").asInt
            if (GlobalChat.hashMapDialogs.containsKey(chatId)) {
                // If the map yields null for chatId, the job returns without opening a chat or
                // dismissing the sheet.
                val dl5 = GlobalChat.hashMapDialogs.get(chatId) ?: return
                val intent3 = Intent(context, MessActivity::class.java)
                intent3.putExtra("dialog", dl5)
                context.startActivity(intent3)
            }
            // The sheet is dismissed after the pause even when chatId was not in the map and
            // nothing was opened.
            delay(400L)

            dialog.dismiss()

        } else if (convExists == "yes") {
            val chatId = result!!.get("chat_id").asInt

            if (GlobalChat.hashMapDialogs.containsKey(chatId)) {
                val dl = GlobalChat.hashMapDialogs.get(chatId) ?: return

                SheetDialogs.showDialogAction(null, dl, context)
                dialog.dismiss()
            } else {
                // When the chat is not cached it is fetched by id, and the sheet is dismissed
                // whether or not that fetch returns a dialog.
                val dlf = CoroutineLauncher.async(
                    CoroutineScope(Dispatchers.IO),
                    block = {
                        ChatUtils.getDialog(context, chatId.toString())
                    }
                ).await()

                if (dlf != null) {
                    SheetDialogs.showDialogAction(null, dlf, context)
                }
                dialog.dismiss()
            }


        } else {
            AlertToasts.showToastWithVibration(context, R.string.something_went_wrong)
            loadingLayout.visibility = View.GONE
            dialogContent.visibility = View.VISIBLE
        }

    }

}
