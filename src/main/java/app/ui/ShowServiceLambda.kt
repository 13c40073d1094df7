/*
 * Fetches one purchasable service from the backend and wires it into a swipe screen's buy button,
 * pass card and loading animation. show() runs FetchServiceLambda on the IO dispatcher, which
 * either reuses the GameOptions cached in ServicesApi.selectedService or requests a new one,
 * parses the JSON reply and caches the result. show() then labels and wires the buy button and
 * fades out the Lottie view over 400 ms. When the fade ends, AnimationEndListener reveals the
 * header and the enabled buttons, and shows the pass card when the service's priority is positive.
 * Any failure during the fetch yields null, and show() then returns without touching a view.
 */
package app.ui

import com.evvirio.vikiroom.R
import app.ui.UserPrefs as PrefsStore
import android.animation.Animator
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import app.api.ServicesApi
import app.api2.MainApi
import effects.ViewEffects
import app.gamedata.GameOptions
import com.google.gson.JsonObject
import app.services.ServiceClickListener as ClickAction
import app.tiles.ContextClickListener
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.evvirio.vikiroom.swiping.SwipeFlingAdapterView
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds every view the flow changes; showSecondary and showPrimary decide whether each button is
 * made visible, and showSecondary also decides whether the secondary button gets a click listener
 * and press effect.
 */
class ShowServiceLambda(
    private val context: Context,
    private val button: MaterialButton,
    private val showSecondary: Boolean,
    private val secondaryButton: MaterialButton,
    private val animation: LottieAnimationView,
    private val card: MaterialCardView,
    private val progressBar: ProgressBar,
    private val showPrimary: Boolean,
    private val swipeView: SwipeFlingAdapterView,
    private val sheet: BottomSheetDialog,
    private val headerText: MaterialTextView,
    private val detailText: MaterialTextView
) {
    /**
     * Keeps no state apart from the context; each invocation reads credentials from PrefsStore and
     * makes at most one blocking HTTP call, so it must run off the main thread, as show() does.
     */
    class FetchServiceLambda(
        private val context: Context
    ) {
        /**
         * Returns the parsed service, or null when offline, on an I/O error, on a non-2xx reply,
         * on a status other than ok, or when a required service field is missing.
         */
        suspend operator fun invoke(): GameOptions? {
            // A cached service whose pass count is zero is returned without a new request
            val cached = ServicesApi.selectedService
            if (cached?.priority == 0) {
                return ServicesApi.selectedService
            }
            // Reached when nothing is cached or the cached priority is null or non-zero; in those
            // cases a successful parse overwrites the cache.
            val token = "Bearer " + PrefsStore.getToken(context)
            val lang = PrefsStore.getLanguage(context)
            val userId = PrefsStore.getId(context)
            val call = MainApi.instance.getService(userId, "4", lang, "4.1.0", "application/json", token)
            // Only Wi-Fi, cellular or Ethernet transports count as connected; with no active
            // network the capabilities stay null, the call is never executed and the method falls
            // through to the final null.
            val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivity.activeNetwork
            val capabilities = if (network != null) connectivity.getNetworkCapabilities(network) else null
            val connected = capabilities != null && (capabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_ETHERNET))
            if (connected) {
                // An IOException, including a timeout, ends the fetch with null, and a null
                // Response is treated the same way.
                val response = try {
                    call.execute()
                } catch (e: IOException) {
                    return null
                } ?: return null
                // isSuccessful holds only for 2xx codes, so a 401, for example, goes to the
                // logging branch below and then to the final null.
                if (response.raw().isSuccessful && response.body() != null) {
                    Log.d(
                        "TagLog-ServicesApi",
                        "getService: ${response.body()}"
                    )
                    val root = response.body() as JsonObject
                    val ok = root.get("status").getAsString() == "ok"
                    return if (ok) {
                        val data = root.get("response").getAsJsonObject()
                        // Every service value is read through safe calls, so a missing service
                        // object or missing key leaves that value null instead of throwing.
                        val service = data.get("service")?.getAsJsonObject()
                        val type = service?.get("service_type_id")?.getAsString()
                        val name = service?.get("name")?.getAsString()
                        val cost = service?.get("price")?.getAsInt()
                        val desc = service?.get("description")?.getAsString()
                        val available = service?.get("is_available")?.getAsBoolean()
                        val targeted = service?.get("targeted")?.getAsBoolean()
                        // pass is read from the response object beside service, not from inside
                        // it, and it may be absent; it is the only value passed to GameOptions
                        // that is allowed to be null.
                        val pass = data.get("pass")?.getAsInt()
                        // All six service values must be present; a reply without a description,
                        // for example, yields null and leaves the cache unchanged.
                        if (type != null && name != null && cost != null && desc != null && available != null && targeted != null) {
                            // The service type id goes first: checkAndBuyService buys by it.
                            GameOptions(
                                type,
                                name,
                                cost,
                                desc,
                                targeted,
                                pass
                            ).also {
                                // Caching here lets a later invocation skip the request when the
                                // cached object's priority is 0.
                                ServicesApi.selectedService = it
                            }
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                } else {
                    // Reading the error body can itself throw IOException; that is only printed,
                    // and the method still returns null.
                    try {
                        response.errorBody()?.let {
                            Log.e(
                                "TagLog-ServicesApi",
                                "getService: failed: ${response.raw().code} ${it.string()}"
                            )
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            return null
        }
    }

    /**
     * Only onAnimationEnd does any work; Animator.AnimatorListener requires the other three
     * callbacks, so they are left empty.
     */
    class AnimationEndListener(
        private val headerText: MaterialTextView,
        private val showSecondary: Boolean,
        private val secondaryButton: MaterialButton,
        private val showPrimary: Boolean,
        private val button: MaterialButton,
        private val animation: LottieAnimationView,
        private val lambda: GameOptions,
        private val card: MaterialCardView,
        private val context: Context,
        private val detailText: MaterialTextView
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {

        }

        /**
         * Runs on the UI thread after the fade. The header always appears, each button appears
         * only when its flag is set, and GONE removes the finished animation from the layout.
         */
        override fun onAnimationEnd(animator: Animator) {
            headerText.visibility = View.VISIBLE
            if (showSecondary) {
                secondaryButton.visibility = View.VISIBLE
            }
            if (showPrimary) {
                button.visibility = View.VISIBLE
            }
            animation.visibility = View.GONE

            // With priority 3, for example, the card shows detail text "<swipe_passes> 3" and the
            // primary button's price label changes to swipe_use_pass. With priority 0 or null, the
            // card and the price label stay as they were.
            val priority = lambda.priority
            if (priority != null && priority > 0) {
                card.visibility = View.VISIBLE
                val text = context.getString(R.string.swipe_passes) + " " + lambda.priority
                detailText.text = text
                button.text = context.getString(R.string.swipe_use_pass)
                card.setOnClickListener(ClickAction(context, 2))
            }

        }

        override fun onAnimationCancel(animator: Animator) {

        }

        override fun onAnimationRepeat(animator: Animator) {

        }

    }

    /**
     * Must be called from a coroutine on the main thread. withContext resumes in the caller's
     * context before the views are changed, and Android views may be changed only on their UI
     * thread. A null fetch result returns before any view is touched.
     */
    suspend fun show() {
        val lambda = withContext(Dispatchers.IO) { FetchServiceLambda(context)() } ?: return
        // With count 50, for example, the button reads "<swipe_buy> 50 VC" until
        // AnimationEndListener replaces the label.
        val customizedText = "${context.resources.getString(R.string.swipe_buy)} ${lambda.count} VC"
        button.text = customizedText
        if (showSecondary) {
            secondaryButton.setOnClickListener(ContextClickListener(context, 1))
            ViewEffects.ButtonEffect.attachTo(secondaryButton)
        }

        // The primary click handler receives the fetched GameOptions and the views it needs; it is
        // attached even when showPrimary is false.
        button.setOnClickListener(
            CardSwipeClickListener(
                button,
                card,
                progressBar,
                context,
                showPrimary,
                swipeView,
                sheet,
                lambda
            )
        )
        // ViewPropertyAnimator starts by itself on the next frame, so no start() call is needed,
        // and the listener set right after still takes effect.
        val anim = animation
            .animate()
            .alpha(0f)
            .setDuration(400)
        anim.setListener(
            AnimationEndListener(
                headerText,
                showSecondary,
                secondaryButton,
                showPrimary,
                button,
                animation,
                lambda,
                card,
                context,
                detailText
            )
        )
    }
}
