/*
 * Bridges a Retrofit callback to a Kotlin coroutine. The held value is cast to a Continuation and
 * resumed with the whole Response when any HTTP reply arrives, or with the thrown error on a
 * network failure. A continuation can be resumed only once, so each instance serves a single call.
 * A helper also renders an object to JSON text.
 */
package app.net

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.io.StringWriter
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class ContinuationCallback(val continuation: Any?) :
    Callback<Any?> {
    fun writeToString(`object`: Any?): String {
        val stringWriter = StringWriter()
        try {
            val config = continuation as JsonConfig
            val jsonWriter = JsonWriter(
                stringWriter, config.options, config.prefix,
                config.suffix, config.indent
            )
            jsonWriter.write(`object`)
            jsonWriter.finish()
            jsonWriter.out.flush()
        } catch (e: IOException) {
            // writing into a StringWriter; failures are ignored
        }
        // The text written so far is returned, so a failed write yields partial or empty output
        // rather than an error.
        return stringWriter.toString()
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        val continuation = continuation as Continuation<Any?>
        continuation.resumeWithException(t)
    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        val continuation = continuation as Continuation<Any?>
        // Non-2xx replies also arrive here, so the resumed caller must check the status itself.
        continuation.resume(response)
    }
}
