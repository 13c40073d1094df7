/*
 * Spends the chosen card. It first checks or buys the service, then posts a use request, both on
 * the IO dispatcher. Any failure shows a toast, hides the progress bar and brings back the send
 * button if it was visible. On success it puts CardStore.topCard back twice at the front of
 * CardStore.cards. It then fades and scales in the fling view, flings out the top card, vibrates
 * and dismisses the dialog. UseCardFlow wraps the function as a launchable suspend block.
 */
package app.ui

import app.ui.AlertToasts.ToastMaker
import app.ui.UserPrefs as PrefsStore
import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import app.api.UseServiceApi
import app.api2.MainApi
import app.cards.CardStore
import app.gamedata.GameOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.buy.VikiCoins
import com.evvirio.vikiroom.messaging.GlobalChat
import com.evvirio.vikiroom.swiping.SwipeFlingAdapterView
import app.animation.ViewAnimatorListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

private const val TAG = "TagLog-UseServiceApi"

private suspend fun useCardFlow(
    context: Context,
    progressBar: ProgressBar,
    sendButtonVisible: Boolean,
    sendButton: MaterialButton,
    flingView: SwipeFlingAdapterView,
    dialog: BottomSheetDialog,
    chosenCard: GameOptions
) {
    // A result of -1 stops with a connection-error toast, and 1 stops with a low-balance toast and
    // opens VikiCoins. Any other value goes on to the post.
    val buyResult = withContext(Dispatchers.IO) {
        UseServiceApi.checkAndBuyService(chosenCard, context)
    }

    if (buyResult == -1) {
        ToastMaker.showStringToast(context, R.string.server_connection_error)
        progressBar.visibility = View.GONE
        if (sendButtonVisible) sendButton.visibility = View.VISIBLE
        return
    } else if (buyResult == 1) {
        ToastMaker.showStringToast(context, R.string.balance_is_less_than_100)
        context.startActivity(Intent(context, VikiCoins::class.java))
        progressBar.visibility = View.GONE
        if (sendButtonVisible) sendButton.visibility = View.VISIBLE
        return
    }

    // Post the service use and check the status of the reply
    val postSuccessful = withContext(Dispatchers.IO) {
        // The stored token is sent with a "Bearer " prefix, and the stored language goes with it.
        val token = "Bearer ${PrefsStore.getToken(context)}"
        val ln = PrefsStore.getLanguage(context)

        // The call is built here but runs only after the network check below, so it is never sent
        // while offline.
        val useSimpleServiceCall = MainApi.instance.useSimpleService("4", ln,
            "4.1.0", "application/json", token)

        val cm = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val networkInfo: NetworkCapabilities?

        cm.apply {
            // With no active network the whole IO block yields false, which gives the same error
            // toast as a failed post.
            val network = activeNetwork ?: return@withContext false
            networkInfo = getNetworkCapabilities(network)

            // A network counts only if it has Wi-Fi, cellular or Ethernet transport. For example,
            // a Bluetooth-only network is treated as offline.
            if (networkInfo == null || (!networkInfo.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                        !networkInfo.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
                        !networkInfo.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) return@withContext false
        }

        try {
            // execute() blocks the IO thread until the reply comes. Timeouts and other I/O errors
            // land in the outer catch.
            val useSimpleService = useSimpleServiceCall.execute()
            if (useSimpleService.isSuccessful && useSimpleService.body() != null) {
                Log.d(TAG, useSimpleService.body().toString())
                // The post succeeds only with an HTTP success code, a non-null body and a "status"
                // other than "error". For example, {"status":"ok"} gives true.
                useSimpleService.body()!!.get("status").asString != "error"
            }
            else {
                // Reading the error body can itself throw an IOException. It is caught here so the
                // branch still yields false.
                try {
                    useSimpleService.errorBody()
                        ?.let { Log.e(TAG, "postUseSimpleService: failed: " + useSimpleService.code() + " " + it.string()) }
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                val error = false
                error
            }
        } catch (e: IOException) {
            // Socket timeouts and other I/O errors are caught here, and each counts as a failed post.
            false
        }
    }

    if (!postSuccessful) {
        ToastMaker.showStringToast(context, R.string.server_connection_error)
        progressBar.visibility = View.GONE
        if (sendButtonVisible) {
            sendButton.visibility = View.VISIBLE
        }
        return
    }

    // With no top card the flow ends quietly: the progress bar stays as it is and the dialog stays
    // open.
    if (CardStore.topCard == null) {
        return
    }

    GlobalChat.cardsAfterBack = 0

    // The same card is inserted twice at index 0. For example, [A, B] with top card T becomes [T,
    // T, A, B].
    CardStore.cards.add(0, CardStore.topCard!!)
    CardStore.cards.add(0, CardStore.topCard!!)

    flingView.apply {
        // The view jumps to alpha 0 and fades back to 1 over 300 ms. At the start of that fade it
        // also scales to 1.02 over 120 ms, with ViewAnimatorListener attached.
        alpha = 0.0f
        animate().alpha(1.0f).setDuration(300).setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                flingView.animate().scaleY(1.02f).setDuration(120)
                flingView.animate().scaleX(1.02f).setDuration(120)
                    .setListener((ViewAnimatorListener(flingView)))
            }

            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    flingView.topCardListener.flingOut(true, 0.0f, 0L)

    // topCard is cleared after the fling, so a repeat run stops at the null check above.
    CardStore.topCard = null

    // The 120 ms vibration at default amplitude happens only if a Vibrator service is returned.
    val vib: Vibrator? = context.getSystemService(Vibrator::class.java)

    if (vib != null) {
        vib.vibrate(
            VibrationEffect.createOneShot(
                120,
                VibrationEffect.DEFAULT_AMPLITUDE
            )
        )
    }

    // The dialog is dismissed only at the end of the success path. Every early return leaves it
    // open.
    dialog.dismiss()
}

/** useCardFlow as the block CardSwipeClickListener launches; completion is its unused continuation slot. */
class UseCardFlow(
    private val context: Context,
    private val progressBar: ProgressBar,
    private val sendButtonVisible: Boolean,
    private val sendButton: MaterialButton,
    private val flingView: SwipeFlingAdapterView,
    private val dialog: BottomSheetDialog,
    private val chosenCard: GameOptions,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        useCardFlow(context, progressBar, sendButtonVisible, sendButton, flingView, dialog, chosenCard)
}
