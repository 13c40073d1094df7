/*
 * Closes a bottom sheet and opens the profile details for the first user of a chat dialog, passing
 * that dialog's name and photo.
 */
package app.ui

import android.content.Context
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog
import com.evvirio.vikiroom.messaging.chat.common.data.model.User

class OpenChatClickListener(
    private val context: Context,
    private val sheet: BottomSheetDialog,
    private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Dismiss the sheet
        sheet.dismiss()

        val ctx = context
        val dlg = dialog

        // Needs users to be non-empty with a User first; otherwise this throws after the sheet has
        // already closed.
        val userId = (dlg.users[0] as User).id
        val name = dlg.dialogName
        val photo = dlg.dialogPhoto

        SheetDialogs.showProfileDetails(ctx, null, userId, name, photo)
    }
}
