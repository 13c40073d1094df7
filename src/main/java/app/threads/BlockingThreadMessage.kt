/*
 * A companion lambda builds a blocking-thread error message, reading the current thread's name on
 * each call.
 */
package app.threads

class BlockingThreadMessage {

    companion object {

        val instance: () -> String = {
            val currentThreadName = ThreadHelper.currentThreadName()
            "Must be called on a blocking thread, was called on $currentThreadName."
        }
    }
}
