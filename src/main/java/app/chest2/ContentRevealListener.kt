/*
 * Finishes the first reveal of the list: when the loader's fade-out ends, it swaps the loader for
 * the top card and refresh layout.
 */
package app.chest2

import android.animation.Animator
import android.view.View

class ContentRevealListener(private val fragment: ChestFragment) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
    }

    /**
     * This also hides the retry row and stops any refresh indicator left running.
     */
    override fun onAnimationEnd(animator: Animator) {
        fragment.lottieLoading.visibility = View.GONE
        fragment.cardGetTop.visibility = View.VISIBLE
        fragment.swipeRefresh.visibility = View.VISIBLE
        fragment.linearRetry.visibility = View.GONE
        fragment.swipeRefresh.isRefreshing = false
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }
}
