/*
 * A lambda builds an off-main-thread error message and reads the thread name when it is invoked.
 */
package app.threads

object MainThreadMessage {

    val instance: () -> String = {
        val currentThreadName = ThreadHelper.currentThreadName()
        "Must not be called on a main thread, was called on $currentThreadName."
    }
}
