/*
 * Walks the whole view tree under root recursively and sets every ProgressBar to VISIBLE or GONE,
 * leaving other views alone; GONE also frees the bar's layout space.
 */
package app.loading

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

/** A screen's waiting state: every progress bar in the view tree shows while loading, and hides after. */
object LoadingState {
    fun set(root: View, loading: Boolean) {
        if (root is ProgressBar) root.visibility = if (loading) View.VISIBLE else View.GONE
        if (root is ViewGroup) for (i in 0 until root.childCount) set(root.getChildAt(i), loading)
    }
}
