package app.net2

import app.io.BufferedSink
import app.netutil.Util
import kotlin.jvm.JvmStatic

/**
 * A request body that writes its content to a [BufferedSink].
 *
 * RequestBody implementations must override at least [contentType] and
 * [writeTo].
 */
abstract class RequestBody {
    /** Returns the Content-Type header for this body.  */
    abstract fun contentType(): MediaType?

    /**
     * Returns the number of bytes that will be written to `sink` in a call to [writeTo],
     * or -1 by default.
     */
    open fun contentLength(): Long {
        // A return value of -1 means the length is not known in advance.
        return -1
    }

    abstract fun writeTo(sink: BufferedSink?)

    companion object {
        /**
         * Returns a new request body that transmits `content`. If `contentType` is non-null
         * and lacks a charset, this will use UTF-8.
         */
        @JvmStatic
        fun create(content: String, contentType: MediaType?): ByteArrayRequestBody {
            var contentType = contentType
            var charset = Charsets.UTF_8
            if (contentType != null) {
                // Passing null as the default makes this return null when the type names no
                // charset, which separates the two branches.
                val resolvedCharset = contentType.charset(null)
                if (resolvedCharset == null) {
                    // No charset given: keep UTF-8 and add it to the content type
                    contentType = MediaType.parse(contentType.toString() + "; charset=utf-8")
                } else {
                    charset = resolvedCharset
                }
            }
            val bytes = content.toByteArray(charset)
            // This is the encoded byte count, not content.length. "é" is one char but two UTF-8
            // bytes.
            val length = bytes.size
            Util.checkOffsetAndCount(bytes.size, 0, length)
            return ByteArrayRequestBody(contentType, length, bytes)
        }

    }
}
