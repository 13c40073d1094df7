/*
 * Handles the send button of the feedback confirmation dialog: it clears the message field, then
 * starts sendFeedbackCoroutine with the captured ids and text on the main dispatcher.
 */
package app.settings

import kotlinx.coroutines.launch
import android.content.DialogInterface
import kotlinx.coroutines.CoroutineScope

internal class FeedbackSendClickListener(fragment: SettingsFragment, vIds: String, vMessage: String) : DialogInterface.OnClickListener {
    private val fragment = fragment
    private val vIds = vIds
    private val vMessage = vMessage

    override fun onClick(di: DialogInterface?, i: Int) {
        // The field is cleared before the request finishes, so the text now lives only in
        // vMessage.
        fragment.messageToTeam.setText("")
        // Starts the feedback request from the main scope
        CoroutineScope(kotlinx.coroutines.Dispatchers.Main).launch {
            fragment.sendFeedbackCoroutine(vIds, vMessage)
        }
    }
}
