package app.text.escape;

import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

/**
 * Translates a value using a lookup table.
 */
public final class LookupTranslator extends CharSequenceTranslator {

    //--------------------------------------------------------------------------
    // Lookup table
    //--------------------------------------------------------------------------

    /**
     * {@code char[][]} table whose index is the character code.
     */
    public final char[][] lookup;

    /**
     * Length of {@link #lookup}.
     */
    public final int size;

    /**
     * Lowest character that may pass through unchanged.
     */
    public final char minChar;

    /**
     * Highest character that may pass through unchanged.
     */
    public final char maxChar;

    //--------------------------------------------------------------------------
    // Construction
    //--------------------------------------------------------------------------

    /**
     * Creates the table from a {@link HashMap}.
     *
     * @param mapping valid character-to-String replacements
     * @param maxChar highest character that may pass through unchanged
     */
    public LookupTranslator(HashMap<Character, String> mapping, char maxChar) {
        // CharSequenceTranslator.<init>
        super();
        
        // The table is sized to the largest key plus one, so every mapped character indexes
        // directly; an empty mapping gets the shared zero-length table.
        this.lookup = (mapping.isEmpty())
                ? EmptyCharTable.EMPTY
                : new char[Collections.max(mapping.keySet()) + 1][];

        // Each key is below the table length by construction, so indexing by the character cannot
        // go out of bounds.
        for (var ch : mapping.keySet()) {
            lookup[ch] = mapping.get(ch).toCharArray();
        }

        // Cached so the hot path can bounds-check a character with a single comparison before
        // indexing.
        this.size = lookup.length;

        int lo = 0;

        // An inverted range sends every character to the lookup path.
        if (maxChar < Character.MIN_VALUE) {
            // With minChar at the maximum and maxChar at the minimum, no character lies inside the
            // range.
            maxChar = Character.MIN_VALUE;
            lo = Character.MAX_VALUE;
        }

        this.minChar = (char) lo;
        this.maxChar = maxChar;
    }

    //--------------------------------------------------------------------------
    // Translation
    //--------------------------------------------------------------------------

    @Override
    public String translate(String input) {
        Objects.requireNonNull(input);

        int pos = 0;

        while (pos < input.length()) {
            if (!needsTranslation(input.charAt(pos))) {
                pos++;

                continue;
            }

            // From here the rest of the input is copied in chunks, starting again from index zero.
            int len = input.length();

            // Reuse a per-thread buffer to avoid allocating one for every
            // input string.
            char[] buf = CharBufferHolder.buffer.get();
            
            // The per-thread buffer is created on first use, so it is never expected to be null
            // here.
            Objects.requireNonNull(buf);

            int bufferLen = buf.length;

            int outputLen = 0;
            int start = 0;

            // Characters without a replacement are skipped and later copied as part of the
            // unchanged run before the next replacement.
            for (; pos < len; pos++) {
                char ch = input.charAt(pos);

                // Characters at or beyond the table length have no replacement and stay unchanged.
                char[] replacement = (ch < size) ? lookup[ch] : null;

                if (replacement == null) {
                    continue;
                }

                int replacementLen = replacement.length;

                int unchangedLen = pos - start;
                // Example: with 10 chars already written, 3 unchanged and a 4-char replacement, 17
                // chars must fit.
                int requiredLen = outputLen + unchangedLen + replacementLen;

                // Grow the buffer when the output would not fit.
                if (bufferLen < requiredLen) {
                    // Leave room for twice the remaining input.
                    bufferLen = requiredLen + 2 * (len - pos);

                    // An int overflow in the new size shows up as a negative length.
                    if (bufferLen < 0) {
                        throw new AssertionError("Cannot increase internal buffer any further");
                    }

                    char[] newBuffer = new char[bufferLen];

                    // Only the part already written is carried into the new buffer; the rest is
                    // overwritten.
                    if (outputLen > 0) {
                        System.arraycopy(buf, 0, newBuffer, 0, outputLen);
                    }

                    buf = newBuffer;
                }

                // Copy the unchanged region directly from the input
                // into the buffer.
                if (unchangedLen > 0) {
                    input.getChars(start, pos, buf, outputLen);
                    outputLen += unchangedLen;
                }

                if (replacementLen > 0) {
                    System.arraycopy(replacement, 0, buf, outputLen, replacementLen);
                    outputLen += replacementLen;
                }

                // The replaced character itself is never copied, so the next unchanged run starts
                // after it.
                start = pos + 1;
            }

            // The unchanged chars after the last replacement still have to be appended.
            int unchangedTailLen = len - start;

            if (unchangedTailLen > 0) {
                int requiredLen = outputLen + unchangedTailLen;

                if (bufferLen < requiredLen) {
                    if (requiredLen < 0) {
                        throw new AssertionError("Cannot increase internal buffer any further");
                    }

                    char[] newBuffer = new char[requiredLen];

                    if (outputLen > 0) {
                        System.arraycopy(buf, 0, newBuffer, 0, outputLen);
                    }

                    buf = newBuffer;
                }

                input.getChars(start, len, buf, outputLen);
                outputLen += unchangedTailLen;
            }

            // Only the first outputLen chars are valid; the rest of the buffer may hold data from
            // earlier calls.
            return new String(buf, 0, outputLen);
        }

        // This path is used when there is no escapable character.
        return input.toString();
    }

    //--------------------------------------------------------------------------
    // Hooks
    //--------------------------------------------------------------------------

    /**
     * Returns whether {@code ch} has a replacement or lies outside the range
     * of characters that pass through unchanged.
     *
     * @param ch input character
     * @return true when replacement storage must be allocated
     */
    private boolean needsTranslation(char ch) {
        // A character outside minChar..maxChar starts the copying path even when it has no
        // replacement, and is then left unchanged.
        return ((ch < size && lookup[ch] != null)
                || (ch > maxChar || ch < minChar));
    }
}
