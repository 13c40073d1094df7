/*
 * Turns the platform MeasurementManager's callback methods into suspend functions. Each forwarded
 * call suspends the coroutine and gives the platform a new MeasurementExecutor along with a
 * ContinuationReceiver that wraps the continuation. The coroutine resumes when that receiver is
 * called back. getStatus returns the API status integer, while registerSource and registerTrigger
 * return once the callback arrives.
 */
package app.measurement

import android.adservices.measurement.MeasurementManager
import android.annotation.SuppressLint
import android.net.Uri
import android.view.InputEvent
import app.executor.MeasurementExecutor
import app.receiver.ContinuationReceiver
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * These lint checks are silenced, so callers must make sure the adservices measurement API exists
 * on the running device before using this class.
 */
@SuppressLint("NewApi", "ClassVerificationFailure")
open class MeasurementManagerImpl(private val measurementManager: MeasurementManager ): BaseMeasurementManager() {
    override suspend fun getStatus(): Int {
        // The caller stays suspended until ContinuationReceiver resumes this continuation or the
        // coroutine is cancelled.
        val i = suspendCancellableCoroutine<Int> { continuation ->
            measurementManager.getMeasurementApiStatus(MeasurementExecutor(), ContinuationReceiver(continuation))
        }
        return i
    }

    override suspend fun registerWebSource(request: WebSourceRequest) {
        coroutineScope<Unit> {
            // Always fails: this request type is not supported.
            throw NullPointerException()
        }
    }

    override suspend fun registerSource(uri: Uri, inputEvent: InputEvent?) {
        // The resumed value is discarded. Callers only see either completion or an exception
        // raised through the resumption.
        suspendCancellableCoroutine<Any> { continuation ->
            measurementManager.registerSource(uri, inputEvent, MeasurementExecutor(), ContinuationReceiver(continuation))
        }
    }

    override suspend fun registerTrigger(trigger: Uri) {
        // This works the same way as registerSource, but without an input event.
        suspendCancellableCoroutine<Any> { continuation ->
            measurementManager.registerTrigger(trigger, MeasurementExecutor(), ContinuationReceiver(continuation))
        }
    }

    open suspend fun deleteRegistrations(deletionRequest: DeletionRequest) {
        suspendCancellableCoroutine<Unit> {
            // Always fails: this request type is not supported.
            throw NullPointerException()
        }
    }

    open suspend fun registerWebTrigger(request: FireFragment) {
        suspendCancellableCoroutine<Unit> {
            // Always fails: this request type is not supported.
            throw NullPointerException()
        }
    }

    open suspend fun registerWebSourceRequest(webSourceRequest: WebSourceParams) {
        suspendCancellableCoroutine<Unit> {
            // Always fails: this request type is not supported.
            throw NullPointerException()
        }
    }
}
