package actions

import android.view.View
import com.evvirio.vikiroom.settings.blocked.BlockedActivity

/** Kind 2: the blocked-users screen's right button reloads the list, as a pull to refresh does. */
class ActivityClickListener(private val activity: BlockedActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.swipeRefresh.isRefreshing = true
        activity.loadBlockedList(activity.userId, true)
    }
}
