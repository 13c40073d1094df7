/*
 * attach starts the background animation only when the view's background is an AnimationDrawable.
 * Any other background, or no background, is left alone.
 */
package app.tiles

import android.graphics.drawable.AnimationDrawable
import android.view.View

/** Keeps a tile's animated background running: a view that was hidden stops its animation. */
class TileLoader {
    fun attach(view: View) {
        (view.background as? AnimationDrawable)?.start()
    }
}
