/*
 * Retry click handler that runs the activity's transaction fetch again with the activity's own
 * account id, passing false as the last flag; kind is stored but onClick never reads it.
 */
package actions

import android.view.View
import com.evvirio.vikiroom.settings.transactions.TransactionActivity

/** Kind 1: the history screen's retry button loads the coin history again, as on the first load. */
class RetryClickListener(private val activity: TransactionActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.fetchTransactions(activity.accountId, activity, false)
    }
}
