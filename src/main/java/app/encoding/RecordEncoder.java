/*
 * Encoder that EncoderRegistryConfig binds to UserPrefs. Initializing the class registers a
 * property spec with ProtoRegistry, and encode casts its arguments to UserPrefs and
 * ObjectEncoderContext.
 */
package app.encoding;

import app.gift.sheet.UiUtils;

public final class RecordEncoder implements encoders.ObjectEncoder {
    public static final RecordEncoder INSTANCE = new RecordEncoder();

    static {
        // Three levels, built from ProtobufTag(1) outward with 2 and then 3.
        registry.ProtoRegistry.register(ProtoUtil.withProperty(Protobuf.class, UiUtils.buildSpec(ProtoUtil.withProperty(Protobuf.class, UiUtils.buildSpec(ProtoUtil.withProperty(Protobuf.class, new ProtobufTag(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object value, Object context) {
        UserPrefs userPrefs = (UserPrefs) value;
        encoders.ObjectEncoderContext objectEncoderContext = (encoders.ObjectEncoderContext) context;
        // Always fails with a NullPointerException.
        throw null;
    }
}
