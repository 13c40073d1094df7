/*
 * Class whose equals and hashCode always throw; registered with SpareKeyEncoder.
 */
package app.encoding;

public final class SpareKey {
    @Override
    public final boolean equals(Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
