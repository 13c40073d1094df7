package app.text.escape;

/**
 * Holder for the shared empty char table.
 */
public final class EmptyCharTable {
    /**
     * Zero-length table shared by every translator built from an empty mapping, so no per-instance
     * allocation is needed.
     */
    public static final char[][] EMPTY = new char[0][0];
}
