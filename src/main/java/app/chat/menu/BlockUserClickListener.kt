/*
 * Confirms a block from the dialog's positive button: it takes the chat's first user and posts a
 * BlockUserRunnable for that user onto the activity's UI thread.
 */
package app.chat.menu

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import app.settings.BlockUserRunnable
import com.evvirio.vikiroom.messaging.chat.common.data.model.User

class BlockUserClickListener(
    private val context: Context,
    private val info: DialogMenuInfo
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val user: User? = info.dialog.getUsers()?.get(0)
        // The cast requires the context to be an Activity and throws otherwise.
        val activity: Activity = context as Activity
        activity.runOnUiThread(
            BlockUserRunnable(info, context, user)
        )
    }
}
