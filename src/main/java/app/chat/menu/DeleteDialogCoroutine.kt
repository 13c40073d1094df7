/*
 * Blocks a chat's user and then updates the screen with the result. run() calls the blocklist API
 * on the IO dispatcher and resumes on the caller's dispatcher. On success it removes the dialog
 * from the shared dialogs adapter, shows a centred toast with a short vibration and finishes the
 * activity. On failure it shows an error toast instead.
 */
package app.chat.menu

import android.app.Activity
import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AlignmentSpan
import android.widget.Toast
import app.api.AddToBlocklistApi
import app.ui.AlertToasts
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.messaging.GlobalChat
import com.evvirio.vikiroom.messaging.chat.common.data.model.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteDialogCoroutine(
    private val info: DialogMenuInfo,
    private val context: Context,
    private val user: User?
) {

    suspend fun run() {
        val completed = withContext(Dispatchers.IO) {
            // When the user is null, an empty id is sent.
            AddToBlocklistApi.addToBlocklist(context, user?.id ?: "")
        }
        if (completed) {
            GlobalChat.dialogsAdapter?.deleteById(info.dialog.getId())
            val alertText = "${info.dialog.getDialogName()} ${context.getString(R.string.was_blocked)}"
            // centred toast, shown together with a short vibration
            val spannable = SpannableString(alertText)
            spannable.setSpan(
                AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                0,
                alertText.length - 1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            val vibrator = context.getSystemService(Vibrator::class.java)
            // The success toast appears only when a Vibrator service is available, but the
            // activity finishes either way.
            if (vibrator != null) {
                vibrator.vibrate(VibrationEffect.createOneShot(60L, VibrationEffect.DEFAULT_AMPLITUDE))
                Toast.makeText(context, spannable, Toast.LENGTH_SHORT).show()
            }
            (context as Activity).finish()
        }
        else {
            AlertToasts.ToastMaker.showToastWithVibration(context, R.string.err_save);
        }
    }
}
