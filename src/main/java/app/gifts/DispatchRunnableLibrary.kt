/*
 * Every kind takes the else branch: target must be a Bm, or the cast throws ClassCastException,
 * and when its O field is not null, e() and then i() are called on it.
 */
package app.gifts

import com.google.android.gms.internal.ads.Bm

/**
 * The Mobile Ads kind that R8 merged into app/gifts/DispatchRunnable.kt, moved out of it line for
 * line; its kind 0, the gifts poll, stays there:
 * any other kind = restarts the Gm held by a Bm, if there is one
 */
class DispatchRunnableLibrary(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            else -> {
                val bm = target as Bm
                val gm = bm.O
                if (gm != null) {
                    gm.e()
                    bm.O.i()
                }
            }
        }
    }
}
