package app.net2

import app.io.BufferedSource
import app.netutil.Util
import java.io.Closeable
import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader
import java.nio.charset.Charset

/**
 * Callers must close this body; string() closes the source on its own.
 */
abstract class ErrorBody : Closeable {
    /**
     * Returns the Content-Type header for this body or null if it does not exist.
     */
    abstract fun contentType(): MediaType?

    /** Returns the number of bytes that will be returned by [source].  */
    abstract fun contentLength(): Long

    /** Returns the raw response body.  */
    abstract fun source(): BufferedSource?

    /**
     * Returns the response as a string decoded with the charset of the Content-Type header. If that
     * header is either absent or lacks a charset, this will attempt to decode the response body as
     * UTF-8.
     */
    fun string(): String {
        var source = source()
        // use closes the source when reading finishes, whether it succeeds or throws.
        source.use {
            // Falls back to UTF-8 both when there is no Content-Type and when it names no charset.
            val charset = contentType()?.charset(Charsets.UTF_8) ?: Charsets.UTF_8
            return it!!.readString(Util.bomAwareCharset(it, charset))
        }
    }

    /**
     * Closes the source of this body.
     */
    override fun close() {
        // Errors raised while closing are swallowed.
        Util.closeQuietly(source())
    }

    var reader: BomAwareReader? = null

    /**
     * Defers creating the InputStreamReader until the first read, so the charset is chosen only
     * when data is actually needed.
     */
    class BomAwareReader(val source: BufferedSource, val charset: Charset) :
        Reader() {
        var closed = false
        var delegate: InputStreamReader? = null


        override fun close() {
            closed = true
            // InputStreamReader.close closes the stream it wraps. The source is closed directly
            // only when no read ever happened.
            if (delegate != null) {
                delegate!!.close()
            } else {
                source.close()
            }
        }


        override fun read(cbuf: CharArray, off: Int, len: Int): Int {
            // Reads after close fail, even if no delegate was ever created.
            if (closed) {
                throw IOException("Stream closed")
            }
            var delegate = this.delegate
            if (delegate == null) {
                delegate = InputStreamReader(source.inputStream(), Util.bomAwareCharset(source, charset))
                this.delegate = delegate
            }
            return delegate!!.read(cbuf, off, len)
        }
    }
}
