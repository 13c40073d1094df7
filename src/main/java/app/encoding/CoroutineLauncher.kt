/*
 * Wraps kotlinx.coroutines builders in static methods that Java code can call, forwarding each to
 * the library with fixed or bit-selected arguments. The masked launch chooses its context and
 * start mode from a bit field, and the two-argument launch passes 3 so that both defaults apply.
 */
package app.encoding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class CoroutineLauncher {
    companion object {
        @JvmStatic
        fun <T> async(
            parentScope: CoroutineScope,
            block: suspend CoroutineScope.() -> T
        ): Deferred<T> {
            return parentScope.async(EmptyCoroutineContext, CoroutineStart.DEFAULT, block)
        }
        
        @JvmStatic
        fun launch(
            parentScope: CoroutineScope,
            context: CoroutineContext?,
            block: suspend CoroutineScope.() -> Unit,
            defaults: Int
        ): Job {
            var launchContext = context
            // Without bit 2 the coroutine starts UNDISPATCHED, so it runs in the caller's thread
            // until its first suspension.
            var start = CoroutineStart.UNDISPATCHED
            // Bit 1 falls back to the empty context, bit 2 to the default start.
            if ((defaults and 1) != 0) {
                launchContext = EmptyCoroutineContext
            }
            if ((defaults and 2) != 0) {
                start = CoroutineStart.DEFAULT
            }
            // When bit 1 is clear, context must be non-null, or !! throws NullPointerException.
            return parentScope.launch(launchContext!!, start, block)
        }
        
        /**
         * Passing 3 sets both bits, so the null context is replaced before !! and the start mode
         * is DEFAULT.
         */
        @JvmStatic
        fun launch(parentScope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
            launch(parentScope, null, block, 3)

        @JvmStatic
        fun <T> runBlocking(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T {
            return kotlinx.coroutines.runBlocking(context, block)
        }
        
        @JvmStatic
        suspend fun <T> withContext(
            context: CoroutineContext,
            block: suspend CoroutineScope.() -> T
        ): T {
            return kotlinx.coroutines.withContext(context, block)
        }
        
        // Spreads the bits of the hash code.
        @JvmStatic
        fun hashKey(key: Any?): Int {
            // A null key hashes to 0, which stays 0 through every step; multiplications wrap on
            // Int overflow.
            var hash = if (key == null) 0 else key.hashCode()
            hash *= -862048943
            hash = Integer.rotateLeft(hash, 15)
            hash *= 461845907
            return hash
        }
    }
}
