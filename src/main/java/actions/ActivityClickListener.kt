package actions

import android.view.View
import app.ui.SheetDialogs
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.settings.blocked.BlockedActivity

/** Kind 2: the blocked-users screen's right button explains in the message sheet how unblocking works. */
class ActivityClickListener(private val activity: BlockedActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        SheetDialogs.showMessage(activity.selfContext, activity.resources.getString(R.string.blocked_users_help))
    }
}
