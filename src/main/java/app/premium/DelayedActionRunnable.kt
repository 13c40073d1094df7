/*
 * Runs one of three deferred UI actions, chosen by resId: 0 fades out a PremiumActivity's
 * animation view, 1 re-enables a ScrollHelper, and any other value scrolls an EditProfile to the
 * bottom.
 */
package app.premium

import android.view.View
import app.widget.ScrollHelper
import com.evvirio.vikiroom.buy.premium.PremiumActivity
import com.evvirio.vikiroom.profile.EditProfile

internal class DelayedActionRunnable(val activity: Any, val resId: Int) : Runnable {
    override fun run() {
        when (resId) {
            0 -> {
                activity as PremiumActivity
                // When the fade ends, ViewTransitionListener swaps the loading view for the list.
                activity.animationView!!.animate().alpha(0f).setDuration(250L)
                    .setListener(ViewTransitionListener(activity))
                // Drops every other pending post on this handler.
                activity.hideHandler.removeCallbacksAndMessages(null)
            }

            1 -> (activity as ScrollHelper).enabled = true
            else -> (activity as EditProfile).scrollView.fullScroll(View.FOCUS_DOWN)
        }
    }
}
