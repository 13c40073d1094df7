package app.cards

import android.view.View
import android.view.animation.Animation

class LoadingAnimationListener(private val fragment: FireFragment) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}

    /**
     * The loader is hidden and the fragment view shown only after the animation finishes, so they
     * never overlap. A fragment taken off meanwhile (a restored tab the main screen replaces) has
     * no view left to show.
     */
    override fun onAnimationEnd(animation: Animation) {
        fragment.lottieLoading.visibility = View.GONE
        fragment.view?.visibility = View.VISIBLE
    }
}
