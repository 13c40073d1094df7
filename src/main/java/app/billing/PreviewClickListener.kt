/*
 * Click handler with two behaviours chosen by kind. One copies value to the clipboard and shows a
 * confirmation toast; the other opens the public profile screen with value as its userId extra.
 */
package app.billing

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import app.ui.AlertToasts.ToastMaker
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.profile.Public

/**
 * Kind 1: the preview of the person a fire message goes to opens their profile (value is their
 * id). Kind 2: the fire message was not sent because the chat already exists; the button copies it
 * (value is the text) so it can be pasted there.
 */
class PreviewClickListener(private val context: Context, private val value: String?, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // Only kind 2 copies; every other kind, not just 1, opens the profile.
        if (kind == 2) {
            // If the clipboard service is not available, the copy is skipped but the toast below
            // still shows.
            context.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText("message", value))
            ToastMaker.show(context, R.string.messageWasCopied)
        } else {
            context.startActivity(Intent(context, Public::class.java).putExtra("userId", value))
        }
    }
}
