/*
 * Each run launches a new main-thread coroutine that builds a DeleteDialogCoroutine from the
 * dialog info, the context and a user that may be null, then runs it. run itself returns as soon
 * as the launch is queued.
 */
package app.settings

import android.content.Context
import app.chat.menu.DeleteDialogCoroutine
import app.chat.menu.DialogMenuInfo
import com.evvirio.vikiroom.messaging.chat.common.data.model.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Blocks the dialog's user from the dialog menu: DeleteDialogCoroutine on the main thread. */
class BlockUserRunnable(private val info: DialogMenuInfo, private val context: Context, private val user: User?) : Runnable {
    override fun run() {
        CoroutineScope(Dispatchers.Main).launch { DeleteDialogCoroutine(info, context, user).run() }
    }
}
