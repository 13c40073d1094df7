/*
 * Loads card options on the IO dispatcher and appends all of them except those named "5" to the
 * caller's list. It then fades out the loading spinner and notifies the adapter. When the fade-out
 * ends, RevealAnimationListener takes over with the reveal animation and the views.
 * FavoritesLoader wraps the function as a launchable suspend block and ignores its scope.
 */
package app.ui

import android.content.Context
import android.view.animation.AlphaAnimation
import androidx.recyclerview.widget.RecyclerView
import app.api.ServicesApi
import app.gamedata.GameOptions
import app.dialog.DialogListAdapter as CardAdapter
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadCardsFadeIn(
    cards: ArrayList<GameOptions>,
    spinner: LottieAnimationView,
    adapter: CardAdapter,
    context: Context,
    recycler: RecyclerView,
    help: MaterialTextView
) {

    // A null result returns before any card or view is touched.
    val data = withContext(Dispatchers.IO) {
        ServicesApi.getCommonServices(
            context,
            false,
            ServicesApi.failedServices
        )
    } ?: return

    for (cardData in data) {
        // Each other entry keeps its returned order and goes after any cards already in the list.
        if (cardData.name != "5") cards.add(cardData)
    }

    val reveal = AlphaAnimation(0f, 1f).apply { duration = 250 }
    val gone = AlphaAnimation(1f, 0f).apply { duration = 800 }

    // The 250 ms reveal and the three views go to RevealAnimationListener, which gone notifies as
    // its 800 ms fade-out runs.
    gone.setAnimationListener(RevealAnimationListener(reveal, recycler, spinner, help))

    spinner.startAnimation(gone)
    // The cards were appended, so the whole data set is reported as changed.
    adapter.notifyDataSetChanged()
}

/** loadCardsFadeIn as the block SheetDialogs.showFavoritesList launches. */
class FavoritesLoader(
    private val cards: ArrayList<GameOptions>,
    private val spinner: LottieAnimationView,
    private val adapter: CardAdapter,
    private val context: Context,
    private val recycler: RecyclerView,
    private val help: MaterialTextView
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) =
        loadCardsFadeIn(cards, spinner, adapter, context, recycler, help)
}
