/*
 * Runs one of two jobs chosen by kind. A kind of 0 refreshes a stored installation entry, and any
 * other value finishes a fragment transition effect. For 0, the entry is read under both
 * InstallationManager.lock and a cross-process lock. It is refreshed or registered again with no
 * lock held, then written back under the same two locks. After that, listeners, the cached id and
 * the state or error callbacks are handled under the manager's monitor. target must have the type
 * its branch casts to, or the cast throws ClassCastException.
 */
package app.installations.dispatch

import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentManager
import java.io.IOException
import storage.InstallationStatus.Status

class DispatchRunnable(val target: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            // Refreshes the stored installation entry against the server
            0 -> {
                val manager = target as InstallationManager
                val lock = InstallationManager.lock
                val entry = synchronized(lock) {
                    val app = manager.app
                    app.checkAlive()
                    // The class-wide lock orders threads and ProcessLock covers other processes.
                    // acquire may return null, so release is null-safe, and it runs even when the
                    // read throws.
                    val processLock = ProcessLock.acquire(app.context)
                    try {
                        manager.store.read()
                    } finally {
                        processLock?.release()
                    }
                }
                // The network step runs while neither lock is held.
                val updated = try {
                    // Entries in error or unregistered are registered again; others only get a new token when needed
                    if (entry.currentStatus() != Status.REGISTER_ERROR && entry.currentStatus() != Status.UNREGISTERED) {
                        if (!manager.refreshPolicy.needsRefresh(entry)) {
                            // Returning here skips the write and every notification when the
                            // policy says no refresh is needed.
                            return
                        }
                        manager.fetchAuthToken(entry)
                    } else {
                        manager.registerId(entry)
                    }
                } catch (e: InstallationsException) {
                    // On failure nothing is written back, and listeners hear of no id change.
                    manager.notifyError(e)
                    return
                }
                synchronized(lock) {
                    val app = manager.app
                    app.checkAlive()
                    val processLock = ProcessLock.acquire(app.context)
                    try {
                        manager.store.write(updated)
                    } finally {
                        processLock?.release()
                    }
                }
                synchronized(manager) {
                    // Listeners are told only when the id differs from the one read before the
                    // call, for example after registration assigned a new id.
                    if (manager.listeners.size != 0 && !TextUtils.equals(entry.id, updated.id)) {
                        for (listener in manager.listeners) {
                            listener.onIdChanged()
                        }
                    }
                }
                // Only a registered entry updates the cached id, under the same monitor that
                // guards the listener list.
                if (updated.currentStatus() == Status.REGISTERED) {
                    val id = updated.id
                    synchronized(manager) {
                        manager.cachedId = id
                    }
                }
                if (updated.currentStatus() == Status.REGISTER_ERROR) {
                    manager.notifyError(InstallationsException())
                } else {
                    val status = updated.status
                    // NOT_GENERATED or ATTEMPT_MIGRATION after the call means no usable id came
                    // back, so it is reported as an IOException rather than as a reached state.
                    if (status != Status.NOT_GENERATED && status != Status.ATTEMPT_MIGRATION) {
                        manager.notifyStateReached(updated)
                    } else {
                        manager.notifyError(IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request."))
                    }
                }
            }
            // Completes the effect of every operation once the fragment transition has ended
            else -> {
                val effect = target as androidx.fragment.app.f_2.g_2
                // The message is built only when verbose logging is on for FragmentManager.
                if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                    Log.v("FragmentManager", "Transition for all operations has completed")
                }
                for (info in effect.c) {
                    info.a.c(effect)
                }
            }
        }
    }
}
