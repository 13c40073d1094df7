/*
 * Animator listener that acts only when an animation ends: it takes the Lottie view out of the
 * layout and shows the content if there is any. Start, cancel and repeat do nothing.
 */
package app.ui

import android.animation.Animator
import android.view.View
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView

/** When the loading animation has faded out, the sheet's content takes its place. */
class FadeOutListener(private val animation: LottieAnimationView, private val content: LinearLayout?) :
    Animator.AnimatorListener {
    override fun onAnimationEnd(animator: Animator) {
        animation.visibility = View.GONE
        content?.visibility = View.VISIBLE
    }

    override fun onAnimationStart(animator: Animator) {}

    /**
     * A cancelled Animator still calls onAnimationEnd after onAnimationCancel, so the swap to the
     * content happens on cancel as well.
     */
    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}
}
