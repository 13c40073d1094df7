/*
 * Waits for the deferred Boolean and, only when it is true, stores googleBtn as true in the
 * private Log preferences.
 */
package app.listeners

import android.content.Context
import com.evvirio.vikiroom.login.Login
import kotlinx.coroutines.Deferred

suspend fun Deferred<Boolean>.GoogleButtonCoroutine(login: Login) {
    if (this.await()) {
        login.activityContext.getSharedPreferences("Log", Context.MODE_PRIVATE).edit().putBoolean("googleBtn", true).apply()
    }
}
