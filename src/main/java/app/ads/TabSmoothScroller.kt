/*
 * Smooth scroller that lines the target item's top up with the list's top.
 */
package app.ads

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class TabSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
