package tabactions

import androidx.recyclerview.widget.RecyclerView

/** Holds the scroller that brings the home tab's list back to its top on reselect. */
class HomeTabAction(val scroller: RecyclerView.SmoothScroller)
