/*
 * Handles the two actions of a message's popup menu. "copyMessage" puts the message text on the
 * clipboard and shows a toast. "replayMessage" vibrates briefly, reveals the reply area with the
 * text and, when the text is non-null, records the reply in GlobalChat and opens the keyboard on
 * the input field.
 */
package app.chat.menu

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.PopupMenu
import app.ui.AlertToasts.ToastMaker as AlertToasts
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.GlobalChat
import com.evvirio.vikiroom.messaging.ReplyModel

class MessageMenuListener(val context: Context,
                          val holder: ReplyMenuHolder)
    : PopupMenu.OnMenuItemClickListener {

        override fun onMenuItemClick(menuItem: MenuItem): Boolean {
            when (menuItem.titleCondensed.toString()) {
                "copyMessage" -> {
                    val clipboard =
                        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The clip carries the label "Private message" and holds holder.message.text
                    // as plain text.
                    val clip = ClipData.newPlainText(
                        "Private message", holder.message.text)
                    clipboard.setPrimaryClip(clip)
                    val text = R.string.messageWasCopied
                    AlertToasts.showStringToast(context, text)
                }
                "replayMessage" -> {
                    var vibrationEffect: VibrationEffect
                    val message = holder.message
                    fun showReplyLayout(): Unit {
                        // Only a GONE layout is made visible; an INVISIBLE one is left as it is.
                        if (holder.relativeReply.visibility == View.GONE) {
                            holder.relativeReply.visibility = View.VISIBLE
                        }
                    }
                    fun showReplyText(messageText: String?): Unit {
                        holder.textReply.text = messageText
                    }
                    fun tryToVibrate(): Unit {
                        // VibrationEffect needs API 26. On older versions the reply goes on
                        // without vibrating, and if there is no Vibrator service, the safe call
                        // skips it.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            val vibrateDuration = 40L // Milliseconds; 0.04 sec
                            vibrationEffect = VibrationEffect.createOneShot(vibrateDuration,
                                VibrationEffect.DEFAULT_AMPLITUDE
                            )
                            context.getSystemService(Vibrator::class.java)?.vibrate(vibrationEffect)
                        }
                    }
                    // Example: a 60-character text is stored as its first 49 characters plus "..."
                    // (52 characters), while a 49-character text is kept whole. The assignment
                    // replaces any earlier GlobalChat.reply.
                    fun showInputBox(messageText: String, manager: InputMethodManager): Unit {
                        // Messages of 50 characters or more are cut to 49 characters plus "..."
                        val shortenText = if (messageText.length < 50) messageText
                                          else messageText.substring(0, 49) + "..."
                        // Remember which message is being replied to
                        GlobalChat.reply =
                            ReplyModel(shortenText, message.id)
                        // Focus is requested first so that showSoftInput targets the focused
                        // field.
                        fun showKeyboard(): Unit {
                            holder.inputView.inputEditText.requestFocus()
                            manager.showSoftInput(holder.inputView.inputEditText, 0)
                        }
                        // Delay keyboard load
                        val delay = 50L
                        // The runnable is posted to the input field's queue and runs on the UI
                        // thread 50 ms later.
                        holder.inputView.inputEditText.postDelayed({ showKeyboard() }, delay)
                    }

                    // The reply text is shown even when it is null, but storing the reply and
                    // opening the keyboard need a non-null text.
                    tryToVibrate()
                    showReplyLayout()
                    // Show the replied-to text above the input box
                    showReplyText(message.text)
                    val messageText = message.text
                    if (messageText != null) {
                        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE)
                                as InputMethodManager
                        showInputBox(messageText, manager)
                    }
                }
            }
            // Returns true for every item, including unmatched titles.
            return true
        }
}
