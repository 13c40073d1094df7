/*
 * Builds a bare intent for TransactionActivity, with no extras or flags, and starts it through the
 * fragment, which must be attached for requireContext.
 */
package app.gift.sheet

import android.content.Intent
import android.view.View
import app.ui.listeners.ProfileFragment
import com.evvirio.vikiroom.settings.transactions.TransactionActivity

/** The profile tab's history card: opens my coin transactions. */
class HistoryCardClickListener(private val fragment: ProfileFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.startActivity(Intent(fragment.requireContext(), TransactionActivity::class.java))
    }
}
