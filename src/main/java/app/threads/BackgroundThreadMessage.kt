/*
 * Supplies a lambda that builds a thread-check error message naming the current thread.
 */
package app.threads

object BackgroundThreadMessage {
    val instance: () -> String = {
        val currentThreadName = ThreadHelper.currentThreadName()
        "Must be called on a background thread, was called on $currentThreadName."
    }
}
