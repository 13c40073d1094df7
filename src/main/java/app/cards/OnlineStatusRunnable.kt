/*
 * Each run launches NetworkCheck(context).check() on the IO dispatcher and reposts
 * fragment.rOnline on fragment.handler after 3 * 60 * 1000 = 180000 ms, so the check repeats every
 * three minutes while that runnable is posted.
 */
package app.cards

import android.content.Context
import app.ui.UserPrefs as PrefsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OnlineStatusRunnable(private val fragment: FireFragment, private val context: Context) : Runnable {
    override fun run() {

        CoroutineScope(Dispatchers.IO).launch {
            NetworkCheck(context).check()
        }

        (fragment.handler).postDelayed(fragment.rOnline, (3 * 60 * 1000).toLong())
    }
}
