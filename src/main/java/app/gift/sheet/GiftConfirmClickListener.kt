/*
 * The swap happens synchronously in the click, so the hidden button takes no second tap; the send
 * runs GiftSendResultLambda in a new main-thread coroutine, given the sheet, adapter and position
 * this listener was built with.
 */
package app.gift.sheet

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The gift sheet's send button: hides itself behind the progress bar and sends the gift at position. */
class GiftConfirmClickListener(
    val button: MaterialButton,
    val progressBar: ProgressBar,
    val context: Context,
    val sheet: BottomSheetDialog,
    val adapter: GiftsAdapter,
    val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        button.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.Main).launch {
            GiftSendResultLambda(context, sheet, adapter, position).invoke()
        }
    }
}
