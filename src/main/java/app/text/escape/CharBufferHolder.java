package app.text.escape;

/**
 * Owns a small per-thread character buffer for repeated table-driven
 * translation.
 */
public final class CharBufferHolder {

    //--------------------------------------------------------------------------
    // Buffer
    //--------------------------------------------------------------------------

    public static final ThreadLocal<char[]> buffer = new ThreadLocal<>() {
        // Each thread gets its own 1024-char buffer, so translators on different threads never
        // share one.
        @Override
        public char[] initialValue() {
            return new char[1024];
        }
    };
}
