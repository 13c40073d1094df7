/*
 * Exposes ColorUtils.blendARGB as a static call with the ratio moved first.
 */
package colors

import androidx.core.graphics.ColorUtils

/** Mixes [ratio] of [color2] into [color1]; 0.25 with black darkens a colour by a quarter. */
object ColorBlender {

    @JvmStatic
    fun blend(ratio: Float, color1: Int, color2: Int): Int = ColorUtils.blendARGB(color1, color2, ratio)
}
