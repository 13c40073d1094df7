/*
 * Smooth scroller that, for vertical scrolls, always brings the target item flush with the list's
 * top (SNAP_TO_START).
 */
package com.evvirio.vikiroom

import android.content.Context

import androidx.recyclerview.widget.LinearSmoothScroller

class FixedLayoutManager : LinearSmoothScroller {
    constructor(context: Context) : super(context)


    // Всегда возвращает фиксированное значение -1
    override fun getVerticalSnapPreference(): Int {
        return -1
    }
}
