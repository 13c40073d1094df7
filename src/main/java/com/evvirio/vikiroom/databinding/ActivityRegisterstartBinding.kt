/*
 * Inflates activity_registerstart with no parent and wraps its root, so the caller attaches it,
 * for example through setContentView.
 */
package com.evvirio.vikiroom.databinding

import android.view.LayoutInflater
import android.view.View
import com.evvirio.vikiroom.R

/** Binding of layout/activity_registerstart: its root view. */
class ActivityRegisterstartBinding(val root: View) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityRegisterstartBinding(inflater.inflate(R.layout.activity_registerstart, null, false))
    }
}
