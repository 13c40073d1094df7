/*
 * Asks for confirmation before sending the typed message. An empty field does nothing; otherwise a
 * dialog opens whose send button passes the text and userAgent to FeedbackSendClickListener, while
 * cancel just closes it.
 */
package app.settings

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.evvirio.vikiroom.R

internal class MessageSendClickListener(fragment: SettingsFragment) : View.OnClickListener {
    private val fragment = fragment

    override fun onClick(v: View?) {
        with(fragment) {
            if (messageToTeam.text.toString() != "") {
                // The text is captured now, so edits made while the dialog is open are not sent.
                val viewMessage = messageToTeam.text.toString()
                val vIds = userAgent

                AlertDialog.Builder(context)
                    .setTitle(resources.getString(R.string.send))
                    .setMessage(resources.getString(R.string.send_message_dialog))
                    .setPositiveButton(resources.getString(R.string.send), FeedbackSendClickListener(fragment, vIds, viewMessage))
                    .setNegativeButton(resources.getString(R.string.cancel), null)
                    .show()
            }
        }
    }
}
