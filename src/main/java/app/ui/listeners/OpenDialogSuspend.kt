package app.ui.listeners

import android.content.Context
import android.content.Intent
import android.view.View
import app.api.ChatUtils
import app.api.FireMessageApi
import app.chat.DialogHelper
import app.ui.AlertToasts.ToastMaker as AppMessages
import app.ui.SheetDialogs
import app.ui.UserPrefs
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.buy.VikiCoins
import com.evvirio.vikiroom.messaging.GlobalChat
import com.evvirio.vikiroom.messaging.MessActivity
import com.evvirio.vikiroom.profile.Public
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

/**
 * Opens the conversation with targetId from the Public screen. The progress bar replaces the main
 * layout while the server calls run.
 */
class OpenDialogSuspend(
    private val targetId: Int,
    private val activity: Public
) {

    suspend operator fun invoke() {
        activity.linearProgressOpen.visibility = View.VISIBLE
        activity.linearMainOpen.visibility = View.GONE

        // Runs on IO. invoke suspends on await, so the view changes after it run in the caller's
        // context.
        val fireResult = CoroutineScope(Dispatchers.IO).async {
            FireMessageApi.useFire(activity.activity, activity.getUserIds())
        }.await()

        if (!fireResult.success) {
            // The "vc" error sends the user to the VikiCoins screen instead of showing the generic
            // error toast.
            if (fireResult.error == "vc") {
                AppMessages.showToastWithVibration(activity.activity, R.string.not_enough_vc)
                val intent = Intent(activity.activity, VikiCoins::class.java)
                activity.activity.startActivity(intent)
                activity.linearProgressOpen.visibility = View.GONE
                activity.linearMainOpen.visibility = View.VISIBLE
                return
            }
            activity.linearProgressOpen.visibility = View.GONE
            activity.linearMainOpen.visibility = View.VISIBLE
            AppMessages.showToastWithVibration(activity.activity, R.string.error_occurred)
            return
        }

        // The open price is deducted only after useFire has succeeded.
        UserPrefs.deductCoins(activity.activity, targetId)

        val openResponse = CoroutineScope(Dispatchers.IO).async {
            FireMessageApi.openChat(activity.getUserIds(), activity.userId!!, activity.activity)
        }.await()

        // A null response, or a missing or unknown "convExists", falls to the else branch, which
        // restores the main layout.
        when (openResponse?.get("convExists")?.asString) {
            "no" -> {
                val editor = activity.activity
                    .getSharedPreferences("User", Context.MODE_PRIVATE)
                val prefs = activity.activity
                    .getSharedPreferences("User", Context.MODE_PRIVATE)
                val fm = prefs.getInt("fm", 0)

                // Decrements "fm" but never below zero, so a stored 0 stays 0.
                if (fm - 1 >= 0) {
                    editor.edit().putInt("fm", fm - 1).apply()
                }

                // In this branch the chat id is read from "chatId" inside "conversation". The
                // "yes" branch reads a top-level "chat_id".
                val conversation = requireNotNull(openResponse).getAsJsonObject("conversation")
                DialogHelper.addDialogFromJson(conversation)
                val chatId = conversation["chatId"].asInt

                // If the dialog is not in hashMapDialogs after addConversation, no chat screen
                // starts, but the card is still hidden.
                if (GlobalChat.hashMapDialogs.containsKey(chatId)) {
                    val dialog = GlobalChat.hashMapDialogs[chatId] ?: return

                    val chatIntent = Intent(activity.activity, MessActivity::class.java).apply {
                        putExtra("dialog", dialog)
                    }
                    activity.activity.startActivity(chatIntent)
                }

                // The card is hidden 400 ms after the chat screen is started.
                delay(400L)
                activity.cardOpen.visibility = View.GONE
            }

            "yes" -> {
                val chatId = openResponse!!.get("chat_id").asInt

                if (GlobalChat.hashMapDialogs.containsKey(chatId)) {
                    val dialog = GlobalChat.hashMapDialogs[chatId] ?: return
                    activity.activity.startActivity(Intent(activity.activity, MessActivity::class.java).putExtra("dialog", dialog))
                } else {
                    // Not cached locally, so the dialog is fetched. If that returns null, nothing
                    // opens, but the card still hides.
                    val dialog = CoroutineScope(Dispatchers.IO).async {
                        ChatUtils.getDialog(activity.activity, chatId.toString())
                    }.await()
                    if (dialog != null) {
                        activity.activity.startActivity(Intent(activity.activity, MessActivity::class.java).putExtra("dialog", dialog))
                    }
                }

                activity.cardOpen.visibility = View.GONE
            }

            else -> {
                AppMessages.showToastWithVibration(activity.activity, R.string.error_occurred)
                activity.linearProgressOpen.visibility = View.GONE
                activity.linearMainOpen.visibility = View.VISIBLE
            }
        }
    }
}
