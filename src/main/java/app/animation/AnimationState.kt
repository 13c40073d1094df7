package app.animation

import android.view.View

/** What AnimationEndAction finishes: the animated view and what runs once its animation ends. */
class AnimationState(@JvmField val view: View, @JvmField val callback: () -> Unit)
