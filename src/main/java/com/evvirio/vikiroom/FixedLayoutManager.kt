package com.evvirio.vikiroom

import android.content.Context

import androidx.recyclerview.widget.LinearSmoothScroller as n_2

class FixedLayoutManager : n_2 {
    constructor(context: Context) : super(context)


    // Всегда возвращает фиксированное значение -1
    override fun getVerticalSnapPreference(): Int {
        return -1
    }
}
