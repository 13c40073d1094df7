/*
 * Class whose equals and hashCode always throw; registered with SpareHolderEncoder.
 */
package app.encoding;

public final class SpareHolder {
    @Override
    public final boolean equals(Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
