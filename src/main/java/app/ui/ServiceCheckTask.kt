/*
 * Runs a paid service in two network steps and then switches the screen into its interactive
 * state. Each step runs on the IO dispatcher, first checking that the active network uses Wi-Fi,
 * cellular or Ethernet. A step yields false when there is no such network, on an IOException, on
 * an unsuccessful HTTP response, or when the status is error. A failed step shows the button
 * again, hides the progress bar and shows a retry toast. After both steps succeed, the title and
 * progress bar fade out, the subtitle and hint appear, and taps on the Lottie view go to
 * LuckyTapListener with the shared tap counter.
 */
package app.ui

import app.ui.AlertToasts.ToastMaker
import app.ui.UserPrefs as PrefsStore
import android.animation.Animator
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.google.gson.JsonObject
import com.evvirio.vikiroom.R
import android.widget.ProgressBar
import java.io.IOException
import kotlin.jvm.internal.Ref
import app.api2.MainApi
import app.gamedata.GameOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import effects.ViewEffects.ButtonEffect as LottieEffect
import kotlin.coroutines.Continuation

suspend fun CoroutineScope.serviceCheckTask(
    button: MaterialButton,
    progressBar: ProgressBar,
    context: Context,
    titleView: MaterialTextView,
    lottieView: LottieAnimationView?,
    options: GameOptions,
    subtitleView: MaterialTextView,
    hintView: MaterialTextView,
    tapCount: Ref.IntRef,
    messageView: MaterialTextView,
    actionButton: MaterialButton,
) {
    // The use-service call is built before connectivity is checked but is executed only when a
    // suitable transport is found; otherwise res stays false.
    val callServiceSuccess = withContext(Dispatchers.IO) {
        val bearer = "Bearer ${PrefsStore.getToken(context)}"
        val lang = PrefsStore.getLanguage(context)
        val useServiceParams = MainApi.instance.useService(
            PrefsStore.getId(context),
            options.name,
            lang,
            "4.1.0",
            "application/json",
            bearer,
        )
        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val net = connMgr.getActiveNetwork()
        var res = false
        if (net != null) {
            val caps = connMgr.getNetworkCapabilities(net)
            // Only these three transports count, so an active network with other transports, or
            // with no capabilities, is treated like no network.
            if (caps != null && (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(
                    NetworkCapabilities.TRANSPORT_CELLULAR
                ) || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
            ) {
                // The local helper lets the early return on IOException exit just this request
                // instead of the enclosing withContext block.
                suspend fun requestUseService(useServiceParams: Call<JsonObject>): Boolean {
                    val response = try {
                        useServiceParams.execute()
                    } catch (e: IOException) {
                        return false
                    }
                    val responseBody = response.body()

                    return if (response.isSuccessful && responseBody != null) {
                        Log.d("TagLog-UseServiceApi", responseBody.toString())
                        // Any status value other than error counts as success, and only then are
                        // coins deducted.
                        val success = responseBody.get("status").asString != "error"
                        if (success) {
                            // Coins are deducted locally by options.count as soon as the first
                            // request succeeds, before the second request runs.
                            PrefsStore.deductCoins(context, options.count)
                        }
                        success
                    } else {
                        // The error body is only logged along with the HTTP code; reading it can
                        // throw IOException, which is printed, and the result is still false.
                        try {
                            val errorBody = response.errorBody()
                            if (errorBody != null) {
                                Log.e("TagLog-UseServiceApi", "postUseService: failed${": ${response.code()}"} ${errorBody.string()}")
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        false
                    }
                }
                res = requestUseService(useServiceParams)
            }
        }
        res
    }
    // Restoring the button lets the user try again; no coins have been deducted on this path.
    if (callServiceSuccess == false) {
        button.setVisibility(View.VISIBLE)
        progressBar.setVisibility(View.GONE)
        ToastMaker.showToastWithVibration(context, R.string.retrying)
        return
    }
    // The second step runs the same way as the first but calls getMagicBall and leaves coins
    // untouched; by this point coins have already been deducted.
    val singleServicesDeferred = withContext(Dispatchers.IO) {
        val bearer = "Bearer ${PrefsStore.getToken(context)}"
        val lang = PrefsStore.getLanguage(context)
        val singleServicesParams = MainApi.instance.getMagicBall(
            lang,
            "4.1.0",
            "application/json",
            bearer,
        )
        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val net = connMgr.getActiveNetwork()
        var res = false
        if (net != null) {
            val caps = connMgr.getNetworkCapabilities(net)
            if (caps != null && (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(
                    NetworkCapabilities.TRANSPORT_CELLULAR
                ) || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
            ) {
                suspend fun requestSingleServices(singleServicesParams: Call<JsonObject>): Boolean {
                    val response = try {
                        singleServicesParams.execute()
                    } catch (e: IOException) {
                        return false
                    }
                    val responseBody = response.body()
                    return if (response.isSuccessful && responseBody != null) {
                        Log.d("TagLog-SingleServicesApi", responseBody.toString())
                        val success = responseBody.get("status").asString != "error"
                        success
                    } else {
                        try {
                            val errorBody = response.errorBody()
                            if (errorBody != null) {
                                Log.e("TagLog-SingleServicesApi", "SingleServicesApi: failed${": ${response.code()}"} ${errorBody.string()}")
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        false
                    }
                }
                res = requestSingleServices(singleServicesParams)
            }
        }
        res
    }
    val singleServicesResponse = singleServicesDeferred
    // A failure here produces the same retry state as a failure in the first step.
    if (singleServicesResponse == false) {
        button.setVisibility(View.VISIBLE)
        progressBar.setVisibility(View.GONE)
        ToastMaker.showToastWithVibration(context, R.string.retrying)
        return
    }
    // Both fades last 2000 ms, but only the title's animator gets the listener, so the hand-off to
    // the subtitle and hint happens when the title fade ends.
    progressBar.animate().alpha(0F).setDuration(2000)
    titleView.animate().alpha(0F).setDuration(2000).setListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            titleView.setVisibility(View.GONE)
            progressBar.setVisibility(View.GONE)
            subtitleView.setVisibility(View.VISIBLE)
            // Alpha is set to zero before the hint becomes visible, so it fades in from
            // transparent over 3000 ms instead of appearing at full opacity.
            hintView.alpha = 0f
            hintView.setVisibility(View.VISIBLE)
            hintView.animate().alpha(1F).setDuration(3000)
        }
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    })
    // tapCount is a shared mutable box, so taps handled by the listener update the same counter
    // the caller holds.
    lottieView?.setOnClickListener(LuckyTapListener(context, tapCount, messageView, hintView, subtitleView, lottieView, actionButton))
    LottieEffect.apply(lottieView)
}

/** serviceCheckTask as the block BuyCoinsClickListener launches; completion is its unused continuation slot. */
class ServiceCheckTask(
    private val button: MaterialButton,
    private val progressBar: ProgressBar,
    private val context: Context,
    private val titleView: MaterialTextView,
    private val lottieView: LottieAnimationView?,
    private val options: GameOptions,
    private val subtitleView: MaterialTextView,
    private val hintView: MaterialTextView,
    private val tapCount: Ref.IntRef,
    private val messageView: MaterialTextView,
    private val actionButton: MaterialButton,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * Forwards the captured views and options to serviceCheckTask on the scope the launcher
     * supplies.
     */
    override suspend fun invoke(scope: CoroutineScope) = scope.serviceCheckTask(
        button, progressBar, context, titleView, lottieView, options, subtitleView, hintView,
        tapCount, messageView, actionButton
    )
}
