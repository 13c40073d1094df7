/*
 * Asks a list of ImageHeaderParsers, in list order, about an image and returns the first definite
 * answer. Method a gets the orientation from a stream, b gets the type from a stream, and c gets
 * the type from a ByteBuffer. A null input, an empty list, or a list where every parser gives up
 * yields -1 or UNKNOWN. The stream methods need a markable stream, so a stream without mark
 * support is wrapped in a MarkableBufferedStream backed by the byte array pool. Each parser is
 * then rewound to the mark, so every parser reads the same bytes from the start.
 */
package com.bumptech.glide.load;

import buffers.BufferUtils;

import pool.ByteArrayPool;

import streams.MarkableBufferedStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public final class a_2 {

    public static int a(ArrayList parsers, InputStream is, ByteArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }
        InputStream tempInput = is;
        if (!tempInput.markSupported()) {
            tempInput = new MarkableBufferedStream(tempInput, byteArrayPool);
        }
        is = tempInput;
        // Read limit of 5,242,880 bytes. If a parser reads past it, the mark can be lost and reset
        // may then throw IOException.
        is.mark(5242880);
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = (ImageHeaderParser) parsers.get(i);
            try {
                int orientation = parser.getOrientation(is, byteArrayPool);
                // -1 means this parser found no orientation, so the next parser is tried.
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                // Runs on return and on exception too, so the stream is left at the mark even when
                // an orientation is found or a parser throws.
                is.reset();
            }
        }
        return -1;
    }

    public static ImageHeaderParser.ImageType b(ArrayList parsers, InputStream is, ByteArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        InputStream tempInput = is;
        if (!tempInput.markSupported()) {
            tempInput = new MarkableBufferedStream(tempInput, byteArrayPool);
        }
        is = tempInput;
        is.mark(5242880);
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = (ImageHeaderParser) parsers.get(i);
            try {
                ImageHeaderParser.ImageType type = parser.getType(is);
                // UNKNOWN means this parser could not tell, so the next parser gets its turn.
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                is.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static ImageHeaderParser.ImageType c(ArrayList parsers, ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = (ImageHeaderParser) parsers.get(i);
            try {
                ImageHeaderParser.ImageType type = parser.getType(buffer);
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                AtomicReference bufferRef = BufferUtils.bufferRef;
                // The buffer is set back to absolute position 0, not to its starting position,
                // before the next parser or the return.
                buffer.position(0);
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
