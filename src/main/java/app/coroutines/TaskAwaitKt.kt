/*
 * Suspends until a PendingTask finishes and returns its result. A task that is already complete is
 * answered at once, with its exception taking priority over cancellation. Otherwise a
 * ContinuationListener wrapping the continuation is registered, and cancelling the coroutine runs
 * TokenCancelHandler on onCancel when one is given.
 */
package app.coroutines

import java.util.concurrent.CancellationException

import kotlinx.coroutines.suspendCancellableCoroutine

import taskbridge.ContinuationListener

import tasks.CancelSource
import tasks.PendingTask

public suspend fun <T> await(task: PendingTask<T>, onCancel: CancelSource?): T {
    if (task.isComplete()) {
        val fComplete = task.getException()
        if (fComplete != null) {
            throw fComplete
        } else if (task.isCanceled()) {
            throw CancellationException("Task " + task + " was cancelled normally.")
        } else {
            return task.getResult()
        }
    } else {
        return suspendCancellableCoroutine { continuation ->
            task.addOnCompleteListener(ListenerExecutor.INSTANCE, ContinuationListener(continuation))
            if (onCancel != null) {
                continuation.invokeOnCancellation(TokenCancelHandler(onCancel))
            }
        }
    }
}
