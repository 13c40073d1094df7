/*
 * Starts a fading frame animation on a view's background. It also offers a helper that turns any
 * non-null object into a CharSequence.
 */
package util.animation

import com.evvirio.vikiroom.R
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.View

import java.util.Objects

class AnimationHelper {
    fun applyAnimation(context: Context, view: View) {
        // Ustaw tło
        view.background = context.getDrawable(R.drawable.animation_compatibility)
        // Tworzymy animację
        val animationDrawable = view.background as AnimationDrawable
        // Ustaw efekt wyblaknięcia obrazu
        animationDrawable.setEnterFadeDuration(1500)
        // On each frame change, frames fade in over 1500 ms and out over 3000 ms.
        animationDrawable.setExitFadeDuration(3000)
        // Rozpocznij animację
        animationDrawable.start()
    }

    companion object {
        @JvmStatic
        fun asCharSequence(obj: Any): CharSequence {
            Objects.requireNonNull(obj)
            // CharSequence input is returned unchanged, and anything else is converted with
            // toString.
            return if (obj is CharSequence) obj as CharSequence else obj.toString()
        }
    }
}
