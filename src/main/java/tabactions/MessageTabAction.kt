package tabactions

import androidx.recyclerview.widget.RecyclerView

/** Holds the scroller that brings the dialogs list back to its top on reselect. */
class MessageTabAction(val scroller: RecyclerView.SmoothScroller)
