package com.evvirio.vikiroom

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager as n_2

class FixedLayoutManager : n_2 {
    constructor(context: Context) : super(context)


    // Всегда возвращает фиксированное значение -1
    override fun l(): Int {
        return -1
    }
}
