package tracking

import android.view.View

/** The views a screen has shown, each once, in the order they were first tracked. */
class ViewTracker {
    val views = ArrayList<View>()

    /**
     * contains checks with equals in a linear scan, so a view already in the list is not added
     * again.
     */
    fun track(view: View) {
        if (!views.contains(view)) views.add(view)
    }
}
