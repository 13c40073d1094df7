/*
 * Hides the loading view once its fade-out ends, then shows the fragment's refresh layout and
 * stops its spinner, which completes the switch to the list.
 */
package app.chest

import android.animation.Animator
import android.view.View

internal class LoadingFadeListener(
    private val fragment: ChestFragment
) : Animator.AnimatorListener {

    override fun onAnimationStart(animator: Animator) {
    }

    /**
     * Only the end callback acts; cancel, start and repeat do nothing.
     */
    override fun onAnimationEnd(animator: Animator) {
        val f = fragment
        f.lottieLoading.visibility = View.GONE
        f.swipeRefresh.visibility = View.VISIBLE
        f.swipeRefresh.isRefreshing = false
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }
}
