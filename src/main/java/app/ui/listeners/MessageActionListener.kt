package app.ui.listeners

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import app.ui.AlertToasts.ToastMaker
import com.evvirio.vikiroom.R

/**
 * Kind 2: the fire message was not sent because the chat already exists; the button copies it so
 * it can be pasted there.
 */
class MessageActionListener(private val context: Context, private val message: String, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        context.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText("message", message))
        ToastMaker.show(context, R.string.messageWasCopied)
    }
}
