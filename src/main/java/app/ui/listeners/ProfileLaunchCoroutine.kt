/*
 * Two suspend blocks for a Public profile. One switches to the main dispatcher and invokes an
 * OpenDialogSuspend built with the price. The other invokes a LogDialogInitErrorSuspend with the
 * caught exception.
 */
package app.ui.listeners

import com.evvirio.vikiroom.profile.Public
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The paid chat open ProfileLaunchListener launches: OpenDialogSuspend with the open price, on the main thread. */
class ProfileLaunchCoroutine(
    private val price: Int,
    private val profile: Public,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * withContext suspends until the open has finished, then resumes the caller on the caller's
     * own dispatcher.
     */
    override suspend fun invoke(scope: CoroutineScope) = withContext(Dispatchers.Main) { OpenDialogSuspend(price, profile)() }
}

/** Reports a failed chat open (LogDialogInitErrorSuspend). */
class ProfileErrorCoroutine(
    private val exception: Exception,
    private val profile: Public,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // There is no dispatcher switch here, so the error report runs on whichever dispatcher
        // invoked the block.
        LogDialogInitErrorSuspend(exception, profile)()
    }
}
