/*
 * Hands off from a fading-out loading animation to a list: when the animation it listens to ends,
 * it hides the Lottie view, shows the RecyclerView and starts the supplied fade-in on it.
 */
package app.ui

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView

class FadeSwapListener(
    private val lottieView: LottieAnimationView,
    private val recyclerView: RecyclerView,
    private val fadeIn: AlphaAnimation
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        lottieView.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        recyclerView.startAnimation(fadeIn)
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
