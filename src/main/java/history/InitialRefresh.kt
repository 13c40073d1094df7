/*
 * Delegates to fetchTransactions with the activity's own account id, the activity itself and
 * false, so all state stays in the activity.
 */
package history

import com.evvirio.vikiroom.settings.transactions.TransactionActivity

/** Posted once the history screen is laid out: the first load of the coin history, with the fade-in. */
class InitialRefresh(private val activity: TransactionActivity) : Runnable {
    override fun run() {
        activity.fetchTransactions(activity.accountId, activity, false)
    }
}
