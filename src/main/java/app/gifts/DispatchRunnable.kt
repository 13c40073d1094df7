package app.gifts

import android.util.Log

/**
 * Runnable that dispatches on [kind]:
 * kind 0 = polls gifts for a GiftsFragment and reschedules itself every 5 seconds while polling is active
 */
class DispatchRunnable(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        // kind must match target's type: each branch casts without checking and throws
        // ClassCastException on a mismatch.
        when (kind) {
            0 -> {
                val fragment = target as GiftsFragment
                if (fragment.isRunning.get()) {
                    fragment.loadGifts(fragment.contextVar, fragment.userId, false)
                    Log.d("TagLog-GiftsFragment", "RUNNABLE: runAsyncGift")
                    // Reposting this same instance keeps one polling chain going until isRunning
                    // turns false.
                    fragment.handler?.postDelayed(this, 5000L)
                } else {
                    Log.d("TagLog-GiftsFragment", "r RUNNABLE: remove runAsyncGift")
                    // A null token clears every pending callback and message on this handler, not
                    // only this runnable.
                    fragment.handler?.removeCallbacksAndMessages(null)
                }
            }
        }
    }
}
