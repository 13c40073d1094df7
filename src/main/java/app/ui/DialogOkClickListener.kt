/*
 * Handles a confirm click by starting a chat with the conversation's first user; context must be
 * an Activity and users must not be empty.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog

class DialogOkClickListener(private val context: Context,private val dialog: Dialog) :  DialogInterface.OnClickListener  {
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                    var user= dialog.users.get(0)
                     (context as Activity).runOnUiThread(StartChatRunnable(dialog,context,user))
    }
}
