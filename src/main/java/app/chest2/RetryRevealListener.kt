/*
 * When the loader's fade-out after an error ends, replaces the loader with the retry row.
 */
package app.chest2

import android.animation.Animator
import android.view.View

class RetryRevealListener(private val fragment: ChestFragment) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    /**
     * The loader's alpha stays 0 until a finished empty state sets it back to 1.
     */
    override fun onAnimationEnd(animation: Animator) {
        fragment.lottieLoading.visibility = View.GONE
        fragment.linearRetry.visibility = View.VISIBLE
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
