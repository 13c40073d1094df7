/*
 * Handles a buy click for a GameOptions item paid in coins. It checks the locally stored balance
 * first. A short balance redirects the user to the coin purchase screen. Otherwise, every view and
 * the shared counter go to a ServiceCheckTask coroutine on the main thread.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.buy.VikiCoins
import app.gamedata.GameOptions
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class BuyCoinsClickListener(
    private val context: Context,
    private val item: GameOptions,
    private val progressBar: ProgressBar,
    private val buyButton: MaterialButton,
    private val priceView: MaterialTextView,
    private val animationView: LottieAnimationView?,
    private val balanceView: MaterialTextView,
    private val totalView: MaterialTextView,
    private val counter: Ref.IntRef,
    private val hintView: MaterialTextView,
    private val confirmButton: MaterialButton
) : View.OnClickListener {
    override fun onClick(view: View) {
        val myBalance = UserPrefs.getCoins(context).toInt()
        // Example: with a balance of 40 and an item.count of 50, the user gets a balance toast and
        // VikiCoins opens, and nothing else changes. A balance equal to the count proceeds.
        if (myBalance < item.count) {
            AlertToasts.ToastMaker.showToastWithVibration(
                context,
                com.evvirio.vikiroom.R.string.string_my_balance
            )
            context.startActivity(
                Intent(
                    context,
                    VikiCoins::class.java
                )
            )
            return
        }
        // The progress bar takes the buy button's place before the task starts, and
        // ServiceCheckTask receives both views along with the rest.
        progressBar.visibility = View.VISIBLE
        buyButton.visibility = View.GONE
        // A new scope is created on each click and is not kept, so nothing in this class cancels
        // the launched task.
        kotlinx.coroutines.CoroutineScope(
                kotlinx.coroutines.Dispatchers.Main
            ).launch(block = ServiceCheckTask(
                buyButton,
                progressBar,
                context,
                priceView,
                animationView,
                item,
                balanceView,
                totalView,
                counter,
                hintView,
                confirmButton,
                null
            )
        )
    }

}
