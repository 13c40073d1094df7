/*
 * Blocks the dialog's partner through the blocklist API on the IO dispatcher, then continues on
 * the caller's context. On success it removes the dialog from the shared dialogs adapter and shows
 * a centered confirmation toast with a short vibration. On failure it shows an error toast with
 * vibration. DeleteDialogTask wraps the same work as a suspend block that takes a CoroutineScope.
 */
package app.ui

import app.ui.AlertToasts.ToastMaker
import android.app.Activity
import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AlignmentSpan
import android.widget.Toast
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.GlobalChat
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog
import com.evvirio.vikiroom.messaging.chat.common.data.model.User
import app.api.AddToBlocklistApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

suspend fun CoroutineScope.deleteDialogTask(dialog: Dialog, context: Context, user: User) {
        // The blocklist request runs off the main thread, and the UI work below resumes on the
        // caller's dispatcher once it returns.
        val success = withContext(Dispatchers.IO) {
            AddToBlocklistApi.addToBlocklist(context, user.id)
        }
        if (success) {
            // When no dialogs adapter is set, removal is skipped, but the confirmation toast still
            // follows.
            GlobalChat.dialogsAdapter?.deleteById(dialog.id)
            val alertMsg =
                "${dialog.dialogName} ${(context as Activity).getResources().getString(R.string.delete_dialog)}"
            val deleteDialogMsg = SpannableString(alertMsg).apply {
                setSpan(
                    AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                    0,
                    alertMsg.length - 1,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
            val vibrator = context.getSystemService(Vibrator::class.java)
            if (vibrator != null) {
                vibrator.vibrate(VibrationEffect.createOneShot(60, VibrationEffect.DEFAULT_AMPLITUDE))
                val toast = Toast.makeText(context, deleteDialogMsg, Toast.LENGTH_SHORT)
                toast.show()
            }
        } else {
            ToastMaker.showToastWithVibration(context, R.string.delete_dialog_error)
        }

        }

/** deleteDialogTask as the block StartChatRunnable launches; completion is its unused continuation slot. */
class DeleteDialogTask(
    private val dialog: Dialog,
    private val context: Context,
    private val user: User,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * Forwards the captured dialog, context and user to deleteDialogTask on the scope the launcher
     * supplies.
     */
    override suspend fun invoke(scope: CoroutineScope) = scope.deleteDialogTask(dialog, context, user)
}
