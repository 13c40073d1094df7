/*
 * Chains a reveal onto another animation. When it ends, the Lottie view is hidden, the title and
 * cards list become visible, and the supplied fade-in starts on the list. Start and repeat events
 * do nothing.
 */
package app.ui

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.textview.MaterialTextView

class RevealAnimationListener(
    private val fadeInAnimation: AlphaAnimation,
    private val cardsRecyclerView: RecyclerView,
    private val lottieAnimationView: LottieAnimationView,
    private val titleView: MaterialTextView,
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}
    override fun onAnimationEnd(animation: Animation) {
        lottieAnimationView.visibility = View.GONE
        cardsRecyclerView.visibility = View.VISIBLE
        titleView.visibility = View.VISIBLE
        cardsRecyclerView.startAnimation(fadeInAnimation)
    }
    override fun onAnimationRepeat(animation: Animation) {}
}
