package com.evvirio.vikiroom.messaging.tabs

import W.f_2
import android.content.Context
import f0.q_2

/**
 * Runnable whose [kind] selects which deferred action runs with [target] and [argument].
 */
class TabActionRunnable(
    val kind: Int,
    val target: Any,
    val argument: Any,
) : Runnable {
    /**
     * Kind 0 expects a ChatFragmentTabs target and a Context argument. Any other kind casts to q_2
     * and f_2, so a mismatched pair throws ClassCastException.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val instance = target as ChatFragmentTabs
                val context = argument as Context
                ChatFragmentTabs.checkSocketAlive(instance, context)
            }
            else -> {
                val instance = target as q_2
                val responseVar = argument as f_2
                instance.f.onResult(responseVar)
            }
        }
    }
}
