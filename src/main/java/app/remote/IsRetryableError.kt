package app.remote

import java.io.IOException
import kotlinx.coroutines.delay
import retrofit2.HttpException

// Network and HTTP failures are retried after a pause.
class IsRetryableError : suspend (Throwable) -> Boolean {
    override suspend fun invoke(cause: Throwable): Boolean {
        // Only I/O and HTTP failures count as retryable; anything else fails at once without
        // waiting.
        val retryable = cause is IOException || cause is HttpException
        if (retryable) {
            // The four-second pause happens inside the predicate, so each retry starts after it.
            delay(4000L)
        }
        return retryable
    }
}
