/*
 * Hides a Lottie loading view and shows the content view when the animation ends; the other
 * callbacks do nothing.
 */
package app.ui

import android.animation.Animator
import android.view.View
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView

class LoadingAnimationListener(
    private val lottieView: LottieAnimationView,
    private val contentView: LinearLayout?
) : Animator.AnimatorListener {
    override fun onAnimationCancel(animation: Animator) {}

    /**
     * contentView may be null, and then only the loader is hidden.
     */
    override fun onAnimationEnd(animation: Animator) {
        lottieView.visibility = View.GONE
        contentView?.visibility = View.VISIBLE
    }

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {}
}
