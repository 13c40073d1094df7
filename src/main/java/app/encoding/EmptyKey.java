/*
 * Key type whose equals and hashCode both always throw a NullPointerException.
 */
package app.encoding;

public final class EmptyKey {
    @Override
    public final boolean equals(Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
