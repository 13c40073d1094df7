/*
 * Encoder for NestedRecord. Initializing the class registers a property spec with ProtoRegistry
 * once, and encode casts its arguments to NestedRecord and ObjectEncoderContext.
 */
package app.encoding;

import app.gift.sheet.UiUtils;

public final class NestedRecordEncoder implements encoders.ObjectEncoder {
    public static final NestedRecordEncoder INSTANCE = new NestedRecordEncoder();

    static {
        // The spec is built inside out: ProtobufTag(1), then buildSpec with 2, then with 3.
        registry.ProtoRegistry.register(ProtoUtil.withProperty(Protobuf.class, UiUtils.buildSpec(ProtoUtil.withProperty(Protobuf.class, UiUtils.buildSpec(ProtoUtil.withProperty(Protobuf.class, new ProtobufTag(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object value, Object context) {
        NestedRecord nestedRecord = (NestedRecord) value;
        encoders.ObjectEncoderContext objectEncoderContext = (encoders.ObjectEncoderContext) context;
        // Always fails with a NullPointerException.
        throw null;
    }
}
