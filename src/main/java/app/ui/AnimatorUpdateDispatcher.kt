package app.ui

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import com.google.android.material.textview.MaterialTextView

class AnimatorUpdateDispatcher(
    private val context: Drawable.Callback,
    private val mode: Int
) : ValueAnimator.AnimatorUpdateListener {

    /**
     * Called when the value of the animator changes.
     *
     * This method is invoked on every frame update, with the animator passed as a parameter.
     *
     * @param animation [ValueAnimator] that has updated its value.
     */

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                // Mode 0 expects a MaterialTextView and shows the current animated value as text;
                // any other mode expects a LottieDrawable; a wrong type throws ClassCastException.
                val context = context as MaterialTextView
                context.text = animation.animatedValue.toString()
            }
            else -> {
                with(context as com.airbnb.lottie.LottieDrawable) {
                    if (asyncUpdatesEnabled) invalidateSelf()
                    else progress = animation.animatedFraction
                }
            }
        }
    }
}
