/*
 * Keeps started and resumed activity counts for a process-wide lifecycle backed by a
 * LifecycleRegistry; delayedPause, a type 0 LifecycleTask, sends pause and stop, and
 * activityResumed either sends ON_RESUME or cancels that pending task on the handler.
 */
package androidx.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Handler

class ProcessLifecycleOwner : LifecycleOwner {
    /**
     * Number of started activities.
     */
    var startedCount = 0
    /**
     * Number of resumed activities.
     */
     var resumedCount = 0
    var isFirstResume = true
    var isStopped = true
     var handler: Handler? = null
    val registry = LifecycleRegistry(this)
    val delayedPause = LifecycleTask(this, 0)

    val placeholder = object {}

    fun activityResumed() {
        resumedCount++
        if (resumedCount == 1) {
            // True means a pause was already sent, or none ever was, so ON_RESUME is sent;
            // otherwise the pending pause is removed and no event is sent.
            if (isFirstResume) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
                isFirstResume = false
            } else {
                // handler must be set before a resume that takes this branch, or the !! throws
                // NullPointerException.
                handler!!.removeCallbacks(delayedPause)
            }
        }
    }


    override val lifecycle: Lifecycle
        get() = registry

    companion object {
        private val instance = ProcessLifecycleOwner()
    }

    object ActivityCallbacks {
        @JvmStatic
        fun registerCallbacks(activity: Activity, callback: Application.ActivityLifecycleCallbacks) {
             activity.registerActivityLifecycleCallbacks(callback)
        }


    }
}
