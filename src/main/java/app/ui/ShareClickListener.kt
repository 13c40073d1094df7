/*
 * On click, the spinner (when there is one) replaces the buy button. A main-thread coroutine then
 * passes every constructor value to a new CoinBalanceCheck and awaits checkBalance. Nothing in
 * this listener shows the button again or hides the spinner, so that is left to the code
 * checkBalance runs.
 */
package app.ui

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import app.ranking.ScoreAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import profile.model.Service
import scores.ScoreItem
import state.UiState

/** The "get to the top" sheet's buy button: pays for the service and, when paid, puts me at the top. */
class ShareClickListener(
    private val progressBar: ProgressBar?,
    private val button: MaterialButton,
    private val host: Context,
    private val items: ArrayList<ScoreItem>,
    private val userId: String,
    private val adapter: ScoreAdapter,
    private val sheet: BottomSheetDialog,
    private val state: UiState<Service?>
) : View.OnClickListener {
    override fun onClick(v: View) {
        progressBar?.visibility = View.VISIBLE
        // Hiding the button before the launch stops a second tap from starting a second check
        // while the first is still running.
        button.visibility = View.GONE
        // Running on Dispatchers.Main lets checkBalance update the spinner, button, adapter and
        // sheet directly.
        CoroutineScope(Dispatchers.Main).launch {
            CoinBalanceCheck(host, progressBar, button, items, userId, adapter, sheet, state).checkBalance()
        }
    }
}
