/*
 * Cancels the held CancellationSignal when invoked, ignoring the cause.
 */
package credentials

import android.os.CancellationSignal

class CancelSignalAction(val signal: CancellationSignal) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        signal.cancel()
    }
}
