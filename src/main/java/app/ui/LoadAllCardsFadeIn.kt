/*
 * Loads the card options on the IO dispatcher, appends them to the caller's list, then fades out
 * the loading spinner and fades the card list in. The list is filled and the adapter notified
 * before the fade-out ends, and the recycler and help text are made visible only when it ends.
 * ProfileCardsLoader wraps the function as a suspend block taking a CoroutineScope so it can be
 * launched, and it ignores that scope.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.recyclerview.widget.RecyclerView
import app.api.ServicesApi
import app.gamedata.GameOptions
import app.dialog.DialogListAdapter as CardAdapter
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun loadAllCardsFadeIn(
    cards: ArrayList<GameOptions>,
    spinner: LottieAnimationView,
    adapter: CardAdapter,
    context: Context,
    recycler: RecyclerView,
    help: MaterialTextView
) {

    // If getCommonServices returns null, the function returns at once: no card is added and the
    // spinner keeps running.
    val data = withContext(Dispatchers.IO) {
        ServicesApi.getCommonServices(
            context,
            true,
            ServicesApi.pendingServices
        )
    } ?: return

    for (cardData in data) {
        cards.add(cardData)
    }

    // The list appears only after the 800 ms fade-out ends, and then fades in over 250 ms, about
    // 1.05 s in all.
    val reveal = AlphaAnimation(0f, 1f).apply { duration = 250 }
    val gone = AlphaAnimation(1f, 0f).apply { duration = 800 }

    gone.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            spinner.visibility = View.GONE
            recycler.visibility = View.VISIBLE
            help.visibility = View.VISIBLE
            recycler.startAnimation(reveal)
        }
        override fun onAnimationRepeat(animation: Animation) {}
    })

    spinner.startAnimation(gone)
    // This runs right after the fade-out starts, so the adapter rebinds the new cards before the
    // fade-out finishes.
    adapter.notifyDataSetChanged()
}

/** loadAllCardsFadeIn as the block the profile details sheet launches. */
class ProfileCardsLoader(
    private val cards: ArrayList<GameOptions>,
    private val spinner: LottieAnimationView,
    private val adapter: CardAdapter,
    private val context: Context,
    private val recycler: RecyclerView,
    private val help: MaterialTextView
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = loadAllCardsFadeIn(cards, spinner, adapter, context, recycler, help)
}
