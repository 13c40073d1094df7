/*
 * Charges the user for a fire message and shows it in a new bottom sheet. The card is hidden and
 * the progress bar shown while a use-service request runs on IO. On failure the views are restored
 * and a toast is shown, and an empty failure message also opens the coin shop. On success the cost
 * is deducted from stored coins, the message is fetched, and a sheet with the text and a purchase
 * button is built before the original dialog is dismissed. FmPriceDialogTask wraps this as a
 * suspend block.
 */
package app.ui

import app.ui.AlertToasts.ToastMaker
import app.ui.UserPrefs as PrefsStore
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.buy.VikiCoins
import app.api2.MainApi
import app.lang.ExceptionFormatter as LogFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import effects.ViewEffects.ButtonEffect
import kotlin.coroutines.Continuation

suspend fun CoroutineScope.fmPriceDialogTask(
    cardView: MaterialCardView,
    progressBar: ProgressBar?,
    context: Context,
    cost: Int,
    userId: String,
    dialog: BottomSheetDialog,
) {
    cardView.setVisibility(View.GONE)
    progressBar?.setVisibility(View.VISIBLE)
    val id = PrefsStore.getId(context)
    // A separate IO scope runs the request, and await suspends this coroutine until the result is
    // ready, so the view updates below resume on the caller's dispatcher.
    val result = CoroutineScope(Dispatchers.IO).async {
        val bearer = "Bearer ${PrefsStore.getToken(context)}"
        val lang = PrefsStore.getLanguage(context)
        MainApi.instance.useService(id, "ViewFm", lang, "4.1.0", "application/json", bearer)
            .safeExecute(Type.USE_SERVICE)
    }.await()
    if (!result.success) {
        // An empty message means the user has too few coins
        if (result.message == "") {
            ToastMaker.showToastWithVibration(context, R.string.alert_coins)
            context.startActivity(Intent(context, VikiCoins::class.java))
            cardView.setVisibility(View.VISIBLE)
            progressBar?.setVisibility(View.GONE)
            return
        }
        cardView.setVisibility(View.VISIBLE)
        progressBar?.setVisibility(View.GONE)
        ToastMaker.showToastWithVibration(context, R.string.retrying)
        return
    }
    // Coins are deducted locally only after the service call reports success, using the cost
    // parameter.
    PrefsStore.deductCoins(context, cost)
    val fireMsg = CoroutineScope(Dispatchers.IO).async { FireMessageFetcher(userId, context) }.await()
    if (fireMsg == null) {
        ToastMaker.showToastWithVibration(context, R.string.retrying)
        return
    }
    val sheet = BottomSheetDialog(context)
    sheet.setContentView(R.layout.bottom_sheet_fire_message)
    val fireMsgMsg = sheet.findViewById<MaterialTextView>(R.id.fire_msg_msg)
    val purchaseButton = sheet.findViewById<MaterialButton>(R.id.purchase_button)
    val fmPgbar = sheet.findViewById<ProgressBar>(R.id.fm_progressbar)
    // If any of the three views is missing from the layout, the sheet is neither filled nor shown,
    // but the original dialog is still dismissed and the card restored below.
    if (fmPgbar != null && purchaseButton != null && fireMsgMsg != null) {
        fireMsgMsg.text = fireMsg
        val defaultPrice = 5
        // The label price comes from the fm-price entry in the User preferences, defaulting to 5,
        // unless altPrice is positive; it is not the cost parameter, which the local cost shadows
        // from here on.
        val savedFmPrice = context.getSharedPreferences("User", 0).getInt("fm-price", defaultPrice)
        val sharedPreferences = context.getSharedPreferences("User", 0)
        val altPrice = sharedPreferences.getInt("", 0)
        val cost = if (altPrice > 0) LogFormat.format(altPrice, "") else savedFmPrice.toString()
        purchaseButton.text = context.getResources().getString(R.string.send_alert_button, cost)
        // The sheet, its button and progress bar, and the user id are handed to the purchase
        // listener for the next step.
        purchaseButton.setOnClickListener(PurchaseClickListener(context, fmPgbar, sheet, purchaseButton, userId))
        ButtonEffect.apply(purchaseButton)
        sheet.show()
    }
    dialog.dismiss()
    cardView.setVisibility(View.VISIBLE)
    progressBar?.setVisibility(View.GONE)
}

/** fmPriceDialogTask as the block ProgressActionListener launches; completion is its unused continuation slot. */
class FmPriceDialogTask(
    private val cardView: MaterialCardView,
    private val progressBar: ProgressBar?,
    private val context: Context,
    private val cost: Int,
    private val userId: String,
    private val dialog: BottomSheetDialog,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * Forwards the captured arguments to fmPriceDialogTask on the scope the launcher supplies.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        scope.fmPriceDialogTask(cardView, progressBar, context, cost, userId, dialog)
}
