/*
 * Delegates to loadBlockedList with the activity's userId and false, whatever kind was given.
 */
package tasks

import com.evvirio.vikiroom.settings.blocked.BlockedActivity

/** Kind 1, posted once the blocked-users screen is laid out: the first load of the list, with the fade-in. */
class BlockedRunnable(private val activity: BlockedActivity, private val kind: Int) : Runnable {
    override fun run() {
        activity.loadBlockedList(activity.userId, false)
    }
}
