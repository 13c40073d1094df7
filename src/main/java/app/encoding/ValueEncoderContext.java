/*
 * One-shot context that writes a single boolean or string for the current field through a
 * ProtoStreamEncoder, passing the nested flag along.
 */
package app.encoding;

import java.io.IOException;

import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.ValueContext;

public final class ValueEncoderContext implements ValueContext {
    public final ProtoStreamEncoder encoder;
    /**
     * field and nested are read only when an add method runs, so assign them before calling it.
     */
    public FieldDescriptor field;
    public boolean nested = false;
    /**
     * Set by the first add call; any later add throws EncodingException, so one instance carries
     * one value unless this flag is reset.
     */
    public boolean valueSet = false;

    public ValueEncoderContext(ProtoStreamEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public final ValueContext addBoolean(boolean value) throws IOException {
        if (!this.valueSet) {
            this.valueSet = true;
            // Booleans go out as ints: true as 1 and false as 0.
            this.encoder.writeInt(this.field, value ? 1 : 0, this.nested);
            return this;
        }
        throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }

    @Override
    public final ValueContext addString(String value) throws IOException {
        if (!this.valueSet) {
            this.valueSet = true;
            this.encoder.writeString(this.field, value, this.nested);
            return this;
        }
        throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }
}
