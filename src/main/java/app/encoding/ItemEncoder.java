/*
 * Encoder for Item objects. Its static block registers one protobuf property spec with
 * ProtoRegistry when the class is first initialized, and encode casts its arguments to Item and
 * ObjectEncoderContext.
 */
package app.encoding;

import app.gift.sheet.UiUtils;

public final class ItemEncoder implements encoders.ObjectEncoder {
    public static final ItemEncoder INSTANCE = new ItemEncoder();

    static {
        // The spec nests from the inside out: ProtobufTag(1) first, then buildSpec with 2, 3 and
        // 4.
        registry.ProtoRegistry.register(ProtoUtil.withProperty(Protobuf.class, UiUtils.buildSpec(ProtoUtil.withProperty(Protobuf.class, UiUtils.buildSpec(ProtoUtil.withProperty(Protobuf.class, UiUtils.buildSpec(ProtoUtil.withProperty(Protobuf.class, new ProtobufTag(1)), 2)), 3)), 4)));
    }

    @Override
    public final void encode(Object value, Object context) {
        Item item = (Item) value;
        encoders.ObjectEncoderContext objectEncoderContext = (encoders.ObjectEncoderContext) context;
        // Always fails with a NullPointerException.
        throw null;
    }
}
