/*
 * Sets the given view to GONE when the animation it listens to ends.
 */
package app.ui2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class HideViewOnAnimationEnd(val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
    }
}
