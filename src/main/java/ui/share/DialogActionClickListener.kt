/*
 * Hands the tap to a new ConfirmDialogListener with the same context, sheet and conversation, so
 * the confirmation and the removal both happen there; kind is not consulted.
 */
package ui.share

import android.content.Context
import android.view.View
import app.ui.ConfirmDialogListener
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog
import com.google.android.material.bottomsheet.BottomSheetDialog

/** Kind 1: the dialog sheet's remove button asks to confirm, then removes the conversation. */
class DialogActionClickListener(val context: Context, val sheet: BottomSheetDialog, val dialog: Dialog, val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        ConfirmDialogListener(context, sheet, dialog).onClick(v)
    }
}
