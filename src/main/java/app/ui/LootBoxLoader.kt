/*
 * Loads loot boxes on the IO dispatcher, appends them to the list backing the adapter, and swaps
 * the loading animation for the list with a cross-fade. A null result returns early, leaving the
 * loader visible and the list unchanged.
 */
package app.ui

import android.content.Context
import android.view.animation.AlphaAnimation
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import app.encoding.CoroutineLauncher
import app.gamedata.GameInfo
import lootbox.LootBoxAdapter
import com.airbnb.lottie.LottieAnimationView

suspend fun loadLootBoxes(
    lootBoxes: ArrayList<GameInfo>,
    loadingAnim: LottieAnimationView,
    adapter: LootBoxAdapter,
    context: Context,
    recyclerView: RecyclerView
) {
    val apiResult = CoroutineLauncher.withContext(Dispatchers.IO) {
        lootBoxesFetcher(
            context
        )
    } ?: return

    lootBoxes.addAll(apiResult)

    val fadeInRecycler = AlphaAnimation(0f, 1f).apply {
        duration = 300
    }

    val fadeOutLoader = AlphaAnimation(1f, 0f).apply {
        duration = 400
        setAnimationListener(
            FadeSwapListener(
                lottieView = loadingAnim,
                recyclerView = recyclerView,
                fadeIn = fadeInRecycler
            )
        )
    }

    loadingAnim.startAnimation(fadeOutLoader)
    // This runs right away, so the adapter sees the new items while the 400 ms fade-out is still
    // playing.
    adapter.notifyDataSetChanged()
}
