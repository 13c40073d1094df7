package com.evvirio.vikiroom.gifts.collection

import android.content.Context

import androidx.recyclerview.widget.LinearSmoothScroller

class ScrollToTopScroller(context: Context?) : LinearSmoothScroller(context) {
    // Snap the target item to the start of the list
    override fun getVerticalSnapPreference(): Int {
        // -1 is the value of LinearSmoothScroller.SNAP_TO_START.
        return -1
    }
}
