/*
 * Decodes a GIF from an InputStream by reading the whole stream into a byte array and giving a
 * wrapped ByteBuffer to ByteBufferGifDecoder. handles rejects every source when the
 * disableAnimation option is true and otherwise accepts only streams whose header the parsers
 * classify as GIF. A read failure is logged and yields a null resource instead of an exception.
 */
package app.gif;

import app.engine.Resource;

import app.load.Options;
import app.load.ResourceDecoder;

import app.pool.ByteArrayPool;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class StreamGifDecoder implements ResourceDecoder {
    public final ArrayList parsers;
    public final ByteBufferGifDecoder gifDecoder;
    public final ByteArrayPool byteArrayPool;

    public StreamGifDecoder(
            ArrayList parsers,
            ByteBufferGifDecoder gifDecoder, ByteArrayPool byteArrayPool) {
        this.parsers = parsers;
        this.gifDecoder = gifDecoder;
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public final Resource decode(Object source, int width, int height, Options options) {
        InputStream is = (InputStream) source;
        // The output buffer grows past its 16 KiB start as needed, and reads use a fixed 16 KiB
        // chunk, so a 40 KiB stream takes reads of 16, 16 and 8 KiB before read returns -1.
        ByteArrayOutputStream os = new ByteArrayOutputStream(16 * 1024);
        byte[] bytes;
        try {
            byte[] buf = new byte[16 * 1024];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            os.flush();
            bytes = os.toByteArray();
        } catch (IOException e) {
            if (Log.isLoggable("StreamGifDecoder", Log.WARN)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", e);
            }
            bytes = null;
        }
        Resource result = null;
        // A failed read leaves bytes null, so decoding is skipped and null is returned.
        if (bytes != null) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
            result = gifDecoder.decode(byteBuffer, width, height, options);
        }
        return result;
    }

    @Override
    public final boolean handles(Object source, Options options) throws IOException {
        InputStream is = (InputStream) source;
        if ((Boolean)options.get(GifOptions.disableAnimation)) {
            return false;
        }
        return com.bumptech.glide.load.a_2
                .b(parsers, is, byteArrayPool)
                == ImageHeaderParser.ImageType.GIF;
    }
}
