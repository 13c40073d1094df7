/*
 * When the animation it listens to ends, sets the profile's like view to GONE, so it stops taking
 * layout space.
 */
package app.ui.listeners

import android.view.View
import android.view.animation.Animation
import com.evvirio.vikiroom.profile.Public

class HideAnimationListener(val profile: Public) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        profile.like.visibility = View.GONE
    }
}
