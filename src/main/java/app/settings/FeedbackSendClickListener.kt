package app.settings

import Y3.A_2
import android.content.DialogInterface
import r9.G_2

internal class FeedbackSendClickListener(fragment: SettingsFragment, vIds: String, vMessage: String) : DialogInterface.OnClickListener {
    private val fragment = fragment
    private val vIds = vIds
    private val vMessage = vMessage

    override fun onClick(di: DialogInterface?, i: Int) {
        // The field is cleared as soon as the user confirms, before the request finishes and
        // whether or not it succeeds.
        fragment.messageToTeam.setText("")
        // Starts the feedback request from the main scope
        A_2.b(G_2.a(w9.q_2.a), null, {
            fragment.sendFeedbackCoroutine(vIds, vMessage)
        }, 3)
    }
}
