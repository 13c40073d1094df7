/*
 * Runnable whose type 0 sends pause and stop events to a ProcessLifecycleOwner's registry once
 * activities leave the foreground; any other type passes its MessActivity target to the static
 * runDelayedTask.
 */
package androidx.lifecycle

import com.evvirio.vikiroom.messaging.MessActivity

class LifecycleTask(private val target: LifecycleOwner, private val type: Int) :
    Runnable {
    override fun run() {

        when (type) {
            0 -> {
                val processLifecycleOwner = target as ProcessLifecycleOwner
                val countResumed = processLifecycleOwner.resumedCount
                val registry = processLifecycleOwner.registry

                // With nothing resumed, ON_PAUSE goes out and isFirstResume is set, so the next
                // activityResumed sends ON_RESUME again.
                if (countResumed == 0) {
                    processLifecycleOwner.isFirstResume = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (processLifecycleOwner.startedCount == 0 && processLifecycleOwner.isFirstResume) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    processLifecycleOwner.isStopped = true
                }

            }
            else -> MessActivity.runDelayedTask((target as MessActivity))
        }
    }
}
