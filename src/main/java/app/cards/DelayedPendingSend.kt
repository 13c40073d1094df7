/*
 * Waits 300 ms, then has the fragment send its pending message with the given Context.
 */
package app.cards

import android.content.Context

import kotlinx.coroutines.delay

suspend fun DelayedPendingSend(fragment: FireFragment, message: Context) {
    delay(300)
    fragment.sendPending(message)
}
