/*
 * Checks callback.activity.transactions at each click, so it follows the latest load, while the
 * menu it shows is the one given when the listener was built.
 */
package app.dialogs

import android.view.View
import app.chat.menu.TransactionMenu
import app.ui.AlertToasts
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.settings.transactions.TransactionActivity
import com.evvirio.vikiroom.settings.transactions.TransactionHistoryCallback

/**
 * The coin history's sort button: opens the sort menu built by the last load, or says the history
 * is empty, as the gifts' sort button does.
 */
class ErrorReporter(
    private val callback: TransactionHistoryCallback,
    private val menu: TransactionMenu,
    private val context: TransactionActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (callback.activity.transactions.isEmpty()) {
            AlertToasts.showCenteredToast(context, context.getString(R.string.settings_history_empty))
            // Returning here keeps an empty history from opening the menu.
            return
        }
        menu.show()
    }
}
