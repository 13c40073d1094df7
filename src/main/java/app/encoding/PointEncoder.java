/*
 * Encoder for PointRecord. Its class initialization registers a property spec with ProtoRegistry,
 * and encode casts its arguments to PointRecord and ObjectEncoderContext.
 */
package app.encoding;

import app.gift.sheet.UiUtils;

public final class PointEncoder implements encoders.ObjectEncoder {
    public static final PointEncoder INSTANCE = new PointEncoder();

    static {
        // Only two levels: ProtobufTag(1) wrapped by buildSpec with 2.
        registry.ProtoRegistry.register(ProtoUtil.withProperty(Protobuf.class, UiUtils.buildSpec(ProtoUtil.withProperty(Protobuf.class, new ProtobufTag(1)), 2)));
    }

    @Override
    public final void encode(Object value, Object context) {
        PointRecord point = (PointRecord) value;
        encoders.ObjectEncoderContext objectEncoderContext = (encoders.ObjectEncoderContext) context;
        // Always fails with a NullPointerException.
        throw null;
    }
}
