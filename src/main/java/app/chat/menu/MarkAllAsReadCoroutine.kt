/*
 * A suspend function object that can be given to launch as its block; each run creates a new
 * MenuPopupHolder for the call.
 */
package app.chat.menu

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/** MenuPopupHolder.markAllAsRead as a coroutine block. */
class MarkAllAsReadCoroutine(private val context: Context) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        MenuPopupHolder().markAllAsRead(context)
    }
}
