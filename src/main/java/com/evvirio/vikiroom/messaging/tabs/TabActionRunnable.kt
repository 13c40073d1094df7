package com.evvirio.vikiroom.messaging.tabs

import android.content.Context
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.GetCredentialResponse

/**
 * Runnable whose [kind] selects which deferred action runs with [target] and [argument].
 */
class TabActionRunnable(
    val kind: Int,
    val target: Any,
    val argument: Any,
) : Runnable {
    /**
     * Kind 0 expects a ChatFragmentTabs target and a Context argument. Any other kind casts to a
     * credential callback and its response, so a mismatched pair throws ClassCastException.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val instance = target as ChatFragmentTabs
                val context = argument as Context
                ChatFragmentTabs.checkSocketAlive(instance, context)
            }
            else -> {
                val instance = target as CredentialManagerCallback<GetCredentialResponse, *>
                val responseVar = argument as GetCredentialResponse
                instance.onResult(responseVar)
            }
        }
    }
}
