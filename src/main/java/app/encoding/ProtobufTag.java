/*
 * Implements the Protobuf annotation interface directly, so code can create instances that carry a
 * tag number, with intEncoding always DEFAULT. equals, hashCode and toString all work from that
 * tag and DEFAULT pair.
 */
package app.encoding;

import java.lang.annotation.Annotation;

public final class ProtobufTag implements Protobuf {
    public final int tag;

    public ProtobufTag(int tag) {
        this.tag = tag;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return Protobuf.class;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Protobuf)) {
            return false;
        }
        ProtobufTag otherTag = (ProtobufTag) other;
        int otherTagValue = otherTag.tag;
        IntEncoding otherTagIntEncoding = IntEncoding.DEFAULT;
        return this.tag == otherTagValue && IntEncoding.DEFAULT == otherTagIntEncoding;
    }

    @Override
    public int hashCode() {
        // The tag and DEFAULT's hash are each XORed with a fixed constant and then added.
        // DEFAULT's hash is an identity hash, so the result can differ between runs.
        return (tag ^ 0xde0d66) + (IntEncoding.DEFAULT.hashCode() ^ 0x79ad669e);
    }

    @Override
    public String toString() {
        // No separator comes between the two parts, so tag 1 prints as tag=1intEncoding=DEFAULT.
        return "@com.google.firebase.encoders.proto.Protobuf("
                + "tag="
                + tag
                + "intEncoding="
                + IntEncoding.DEFAULT
                + ")";
    }
}
