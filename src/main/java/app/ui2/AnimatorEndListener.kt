/*
 * Runs the given action with the finished animator after the adapter's own end handling. Starting
 * the animation triggers nothing.
 */
package app.ui2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.animation.AnimationEndAction

class AnimatorEndListener(val action: AnimationEndAction) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animator: Animator) {
        super.onAnimationEnd(animator)
        action(animator)
    }

    override fun onAnimationStart(animator: Animator) {
    }
}
