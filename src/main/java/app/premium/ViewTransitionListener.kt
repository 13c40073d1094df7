/*
 * Completes the premium screen's loading transition. When the animation view's fade ends, that
 * view leaves the layout, the feature list and bottom bar appear, and the list fades in over 200
 * ms. Cancel, repeat and start events are ignored.
 */
package app.premium

import android.animation.Animator
import android.view.View
import com.evvirio.vikiroom.buy.premium.PremiumActivity

internal class ViewTransitionListener(val activity: PremiumActivity) : Animator.AnimatorListener {
    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {
        activity.animationView!!.visibility = View.GONE
        activity.recyclerView.visibility = View.VISIBLE
        activity.linearBottom.visibility = View.VISIBLE
        activity.recyclerView.animate().alpha(1f).setDuration(200L).setListener(null)
    }

    override fun onAnimationRepeat(animator: Animator) {}

    override fun onAnimationStart(animator: Animator) {}
}
