/*
 * Encoder for OwnerRecord. Initializing the class registers one property spec with ProtoRegistry,
 * and encode casts its arguments to OwnerRecord and ObjectEncoderContext.
 */
package app.encoding;

import app.gift.sheet.UiUtils;

public final class OwnerRecordEncoder implements encoders.ObjectEncoder {
    public static final OwnerRecordEncoder INSTANCE = new OwnerRecordEncoder();

    static {
        // Five levels: ProtobufTag(1) sits at the core and is wrapped by buildSpec with 2, 3, 4
        // and 5 in that order, each result passed through withProperty.
        registry.ProtoRegistry.register(ProtoUtil.withProperty(Protobuf.class, UiUtils.buildSpec(ProtoUtil.withProperty(Protobuf.class, UiUtils.buildSpec(ProtoUtil.withProperty(Protobuf.class, UiUtils.buildSpec(ProtoUtil.withProperty(Protobuf.class, UiUtils.buildSpec(ProtoUtil.withProperty(Protobuf.class, new ProtobufTag(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void encode(Object value, Object context) {
        OwnerRecord ownerRecord = (OwnerRecord) value;
        encoders.ObjectEncoderContext objectEncoderContext = (encoders.ObjectEncoderContext) context;
        // Always fails with a NullPointerException.
        throw null;
    }
}
