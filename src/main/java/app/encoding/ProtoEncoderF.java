/*
 * Holds one shared encoder whose encode casts its input to ProtoMessageI. Loading the class
 * registers with ProtoRegistry a Protobuf map built inside out: tag 1 is wrapped by buildSpec with
 * 2, then 3 and finally 4.
 */
package app.encoding;

import app.encoder.ObjectEncoder;
import app.encoder.ObjectEncoderContext;
import app.gift.sheet.UiUtils;
import app.registry.ProtoRegistry;

public final class ProtoEncoderF implements ObjectEncoder {
    public static final ProtoEncoderF INSTANCE = new ProtoEncoderF();

    static {
        ProtoRegistry.register(ProtoUtil.annotatedMap(Protobuf.class, UiUtils.buildSpec(ProtoUtil.annotatedMap(Protobuf.class, UiUtils.buildSpec(ProtoUtil.annotatedMap(Protobuf.class, UiUtils.buildSpec(ProtoUtil.annotatedMap(Protobuf.class, new ProtobufTag(1)), 2)), 3)), 4)));
    }

    @Override
    public void encode(Object anyObject, Object anyObjectEncoderContext) {
        ProtoMessageI protoMessage = (ProtoMessageI) anyObject;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) anyObjectEncoderContext;
        throw null;
    }
}
