/*
 * Drives a view's scale from its stream of touch events. The binder's scale and interpolator are
 * read again on every event, so changing them on the binder takes effect on the next touch.
 */
package app.touch

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Shrinks the view to the binder's scale while it is pressed and lets it spring back on release.
 * The touch is not consumed, so the view's click listener still runs.
 */
class BinderTouchListener(private val binder: ViewTouchBinder) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // actionMasked strips the pointer index, so a second finger's ACTION_POINTER_DOWN or
        // ACTION_POINTER_UP matches neither branch and leaves the scale alone.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN ->
                view.animate().scaleX(binder.scale).scaleY(binder.scale).setDuration(100)
                    .setInterpolator(null).start()
            // CANCEL is handled together with UP so that a touch taken over by a scrolling parent
            // still restores full size. MOVE and other events change nothing.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                view.animate().scaleX(1f).scaleY(1f).setDuration(300)
                    .setInterpolator(binder.interpolator).start()
        }
        return false
    }
}
