/*
 * A sink that tallies how many bytes are written to it and stores none of them.
 */
package app.encoding;

import java.io.OutputStream;

/**
 * Discards everything written to it and only counts the bytes.
 */
public final class ByteCounterStream extends OutputStream {
    public long count;

    @Override
    public final void write(int b) {
        count++;
    }

    @Override
    public final void write(byte[] b) {
        count += b.length;
    }

    @Override
    public final void write(byte[] b, int off, int len) {
        // The off + len < 0 test catches int overflow, for example off 1 with len
        // Integer.MAX_VALUE.
        if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0) {
            throw new IndexOutOfBoundsException();
        }
        count += len;
    }
}
